/*
 * Builds in-memory folder and category trees of FolderTreeListContentInfo nodes, then searches or
 * flattens them. Folder trees come from the SQLite cache: getTreeNodes reads the rows whose parent
 * ID is "1" as roots, and createTree queries each node's ID for its children, depth first.
 * Category trees come instead from a caller-built map of parent ID to child list, which
 * getCategoryTreeNodes and createCategoryTree link without touching the database. Every built node
 * gets its level, parent link, child flags and the current LoadingICO value.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.database.Cursor;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderTreeProvider{

    /**
     * Copied onto every node at build time, so set it before calling a tree builder; changing it
     * later does not touch nodes already built.
     */
    public boolean LoadingICO = true;	
	public FolderTreeProvider(Context currContext) {
		context = currContext;
	}
	    
	private Context context;
	
	/**
	 * Fetched lazily by getTreeNodes and assigned again on every createTree call.
	 */
	private SQLiteCacheStatic cache = null;
	
	/**
	 * 获取文件夹树的根节点
	 */
    public ArrayList<FolderTreeListContentInfo> getTreeNodes(String UserID,String IsTreeEditStateType) {
        Cursor cursor = null;
        ArrayList<FolderTreeListContentInfo> treeNodes = new ArrayList<FolderTreeListContentInfo>();
        try {        	        
            //文件夹tree以ParentCategoryID=1为根节点
            if(cache == null){
            	cache = SQLiteCacheStatic.GetSQLiteHelper();
            }
            // The user ID is set before the root query; createTree fetches the helper again and
            // sets no user ID itself.
            cache.SetUserID(UserID);
            cursor = cache.GetFolderData("1");
            FolderTreeListContentInfo treeNode = null;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    String cid;
                    String name;
                    String issc;
                    String shownameen;
                    String shownamecn;
                    String isdefalt;
                    String shareurl;
                    long createtime;
                    while (cursor.moveToNext()) {
                        // Column positions are fixed: 1 is the ID, 3 the name, 4 to 8 further
                        // string fields, and 9 a long creation time used as the rank; column 2 is
                        // not read.
                        cid = cursor.getString(1);
                        name = cursor.getString(3);
                        issc = cursor.getString(4);
                        shownameen = cursor.getString(5);
                        shownamecn = cursor.getString(6);
                        isdefalt = cursor.getString(7);
                        shareurl = cursor.getString(8);
                        createtime = cursor.getLong(9);
                        // The context must be an ActivityBase to supply the night-mode flag;
                        // otherwise the cast throws, the catch below swallows it, and the method
                        // returns the list gathered so far.
                        treeNode = new FolderTreeListContentInfo(cid, name, issc,((ActivityBase)context).IsNightMode,shownameen,shownamecn,isdefalt,shareurl);
                        treeNode.setHasParent(false);
                        treeNode.setLevel(0);
                        treeNode.setParent(null);
                        treeNode.setLoadingICO(this.LoadingICO);
                        treeNode.setRankvalue(createtime);
                        // The node with ID "-2000" is flagged private, and createTree copies that
                        // flag down to every descendant.
                        if(cid.equals("-2000")){
                        	treeNode.setPrivate(true);
                        }
                        treeNodes.add(treeNode);
                        // Each root's whole subtree is loaded before the next root row is read.
                        createTree(treeNode);
                    }
        }
            }
        } catch (Exception e) {
            // A failure ends the build early, but the caller still gets the nodes added before it,
            // never null.
            e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        return treeNodes;
    }
	
	/**
	 * 获取分类树的根节点
	 */
    public ArrayList<FolderTreeListContentInfo> getCategoryTreeNodes(final HashMap<String,ArrayList<FolderTreeListContentInfo>> hashMapCategory) {
        ArrayList<FolderTreeListContentInfo> treeNodes = new ArrayList<FolderTreeListContentInfo>();
        try {        	        
        	// Key "1" holds the roots; if it is absent, size() throws, the exception is caught,
        	// and an empty list is returned.
        	ArrayList<FolderTreeListContentInfo> categoryList1 = hashMapCategory.get("1");
        	FolderTreeListContentInfo categpry;
        	for (int i = 0; i < categoryList1.size(); i++) {
        		categpry=categoryList1.get(i);
        		// The nodes from the map are modified and linked in place, so the map's own
        		// objects become the tree.
        		categpry.setHasParent(false);
        		categpry.setLevel(0);
        		categpry.setParent(null);
        		categpry.setLoadingICO(this.LoadingICO);
        		treeNodes.add(categpry);
        		createCategoryTree(categpry,categpry.getCID(),hashMapCategory);
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
        return treeNodes;
    }
    
    /**
     * 构建树
     * @param parentNode
     */
    public void createTree(FolderTreeListContentInfo parentNode) {
        Cursor cursor = null;
        try {
            // Each recursive call opens its own cursor and closes it only after the subtree below
            // is built, so one cursor per level of the current path is open at once.
            cache = SQLiteCacheStatic.GetSQLiteHelper();
            String parentCategoryID = parentNode.getCID();
            cursor =cache.GetFolderData(parentCategoryID);
            String cid;
            String name;
            String issc;
            String isdefalt;
            String shownamecn;
            String shownameen;
            String shareurl;
            long createtime;
            FolderTreeListContentInfo childNode = null;
            // A null cursor leaves the node's child flags as they were; only an empty result marks
            // it a leaf.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    parentNode.setIsDirectory(true);
                    parentNode.setHasChild(true);
                    while (cursor.moveToNext()) {
                        cid = cursor.getString(1);
                        name = cursor.getString(3);
                        issc = cursor.getString(4);
                        shownameen = cursor.getString(5);
                        shownamecn = cursor.getString(6);
                        isdefalt = cursor.getString(7);
                        shareurl = cursor.getString(8);
                        createtime = cursor.getLong(9);
                        childNode = new FolderTreeListContentInfo(cid, name, issc,((ActivityBase)context).IsNightMode,shownameen,shownamecn,isdefalt,shareurl);
                        childNode.setHasParent(true);    
                        childNode.setLoadingICO(this.LoadingICO);  
                        childNode.setRankvalue(createtime);
                        // Levels count from 0 at a root, so a root's grandchild gets 2.
                        childNode.setLevel(parentNode.getLevel() + 1);
                        childNode.setParent(parentNode);
                        childNode.setPrivate(parentNode.isPrivate());//子节点和父节点是否私有标识一致
                        // The rows must form a tree, because the recursion keeps no record of
                        // visited IDs.
                        parentNode.addChild(childNode);
                        //递归构造树
                        createTree(childNode);
                    }
                } else {
                    parentNode.setIsDirectory(false);
                    parentNode.setHasChild(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
    }
    
	/**
	 * 构建树
	 * @param parentNode
	 */
    private void createCategoryTree(FolderTreeListContentInfo parentNode,String CategoryParentID,final HashMap<String,ArrayList<FolderTreeListContentInfo>> hashMapCategory) {
        try {
        	// A null or empty list for this parent ID marks the node as a leaf; unlike createTree,
        	// this path does not pass the private flag down.
        	ArrayList<FolderTreeListContentInfo> categorylist = hashMapCategory.get(CategoryParentID);
        	
        	if (categorylist != null && categorylist.size() > 0) {
        		parentNode.setIsDirectory(true);
                parentNode.setHasChild(true);
                FolderTreeListContentInfo categpry;
                for (int i = 0; i < categorylist.size(); i++) {   
                	categpry=categorylist.get(i);
                	categpry.setHasParent(true);
                	categpry.setLoadingICO(this.LoadingICO);
                	categpry.setLevel(parentNode.getLevel() + 1);
                	categpry.setParent(parentNode);
                	parentNode.addChild(categpry);                    
                    //递归构造树
                	createCategoryTree(categpry,categpry.getCID(),hashMapCategory);
				}
            } else {
                parentNode.setIsDirectory(false);
                parentNode.setHasChild(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	   /***
     * 找到文件夹下的所有子文件夹
     * @param folder
     * @param FolderChildren
     * @return
     */
    public List<FolderTreeListContentInfo> findAllFolderChildren(FolderTreeListContentInfo folder,List<FolderTreeListContentInfo> FolderChildren){    	
    	  	
    	// Direct children are appended before descending, so for A with children B and C, and D
    	// under B, the result is B, C, D; A itself is left out, and the passed list is returned.
    	FolderChildren.addAll(folder.getChildNodes());
    	
    	for (int i = 0; i < folder.getChildNodes().size(); i++) {
    		findAllFolderChildren(folder.getChildNodes().get(i),FolderChildren);
		}
    	return FolderChildren;
    }
    
    /**
     * 根据文件夹ID从树中查找到对应的文件夹
     * @param folders
     * @param categoryid
     * @return
     */
    public static FolderTreeListContentInfo findFolderById(List<FolderTreeListContentInfo> folders,String categoryid) {
    	// Searches depth first in list order: a node is checked before its children, and the first
    	// match wins; null means no node has that ID.
    	for (int i = 0; i < folders.size(); i++) {
   			if (folders.get(i).getCID().equals(categoryid)) {
   				return folders.get(i);
   			}
   			
			if (folders.get(i).getChildNodes().size() > 0) {
				FolderTreeListContentInfo folder=findFolderById(folders.get(i).getChildNodes(),categoryid);
				
				if (folder!=null) {
					return folder;
				}
   		    }
		}
		return null;
    }
    
    /**
     * 将树结构转换成列表
     * @param tree
     */
    public static void getListFromTree(List<FolderTreeListContentInfo> tree,List<FolderTreeListContentInfo> list) {
    	try {
			// Uses the same ordering as findAllFolderChildren, but the top-level nodes are
			// included too; results are appended to list, which is not cleared first.
			list.addAll(tree);
			
			for (FolderTreeListContentInfo treeNode : tree) {
	            if ( treeNode.getChildNodes().size() > 0) {
	            	getListFromTree(treeNode.getChildNodes(),list);
	            }
	        } 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
