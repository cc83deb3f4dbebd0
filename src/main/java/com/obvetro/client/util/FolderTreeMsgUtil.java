/*
 * Applies folder change messages (delete, rename, move and create), each given as a JSONObject, to
 * a folder tree held by FolderTreeUtil. Two structures are kept in step. One is
 * folderTreeUtil.treeNodes, a flat list in display order that holds a child only while its parent
 * is listed and expanded. The other is each node's parent and child links. Each handler looks
 * nodes up in treeNodes with FolderTreeProvider.findFolderById, edits both structures, and ends
 * with adapter.notifyDataSetChanged. Siblings are kept in ascending rank order, and findNextFolder
 * finds the row that follows a subtree, so inserted rows land in the right position. Exceptions
 * are printed and swallowed, and any partial change stays in place.
 */
package com.obvetro.client.util;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.FolderTreeUtil;
import com.obvetro.client.model.FolderTreeListContentInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FolderTreeMsgUtil {

    /**
     * Both are used by reference: the handlers change folderTreeUtil.treeNodes in place and read
     * activityBase.IsNightMode for new nodes.
     */
    FolderTreeUtil folderTreeUtil;
    ActivityBase activityBase;

    public FolderTreeMsgUtil(FolderTreeUtil _folderTreeUtil, ActivityBase _activityBase) {
        folderTreeUtil = _folderTreeUtil;
        activityBase = _activityBase;
    }

    /**
     * Removes the folder and all its descendants from treeNodes, then unlinks it from its parent.
     * A parent left with no children loses its child, directory and expanded flags. An unknown ID
     * returns without touching the tree or the selection.
     */
    public void deleteFolder(JSONObject messageJO) {
        try {
            String fromCategoryID = messageJO.getString("categoryid");

            FolderTreeListContentInfo fromFolder = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes, fromCategoryID);
            if (fromFolder == null) return;

            List<FolderTreeListContentInfo> folderList = new ArrayList<FolderTreeListContentInfo>();
            folderList.add(fromFolder);
            findAllFolderChildren(fromFolder, folderList);
            // Nodes under collapsed branches are not in treeNodes; removeAll simply skips them.
            folderTreeUtil.treeNodes.removeAll(folderList);

            FolderTreeListContentInfo fparent = fromFolder.getParent();
            if (fparent != null) {
                fparent.getChildNodes().remove(fromFolder);
                if (fparent.getChildNodes().size() == 0) {
                    fparent.setHasChild(false);
                    fparent.setIsDirectory(false);
                    fparent.setExpanded(false);
                }
            }
            folderTreeUtil.adapter.notifyDataSetChanged();

            folderTreeUtil.clearSelected();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends every descendant of folder to folderList and returns that same list. Direct children
     * go in first, and then each child's descendants are added by recursion. For A with children B
     * and C, where B has a child D, the order is B, C, D.
     */
    public List<FolderTreeListContentInfo> findAllFolderChildren(FolderTreeListContentInfo folder, List<FolderTreeListContentInfo> folderList) {
        folderList.addAll(folder.getChildNodes());
        for (int i = 0; i < folder.getChildNodes().size(); i++) {
            findAllFolderChildren(folder.getChildNodes().get(i), folderList);
        }
        return folderList;
    }

    public void renameFolder(JSONObject messageJO) {
        try {
            String categoryid = messageJO.getString("categoryid");
            String categoryNewName = messageJO.getString("categorynewname");
            // URL decoding must come before HTML decoding. For example, "%26amp%3B" becomes
            // "&amp;" and then "&".
            categoryNewName = StringUtil.htmlDecode(URLDecoder.decode(categoryNewName));

            FolderTreeListContentInfo folder = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes, categoryid);
            // A folder not found in treeNodes is left unchanged, and no refresh happens.
            if (folder != null) {
                folder.SetTitle(categoryNewName);
                folderTreeUtil.adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reparents a folder under tocategoryid and places it by newrankvalue; a target of "1" makes
     * it a top-level folder. The folder and its descendants are first removed from treeNodes and
     * unlinked from the old parent, as in deleteFolder.
     */
    public void moveFolder(JSONObject messageJO) {
        try {
            String fromCategoryID = messageJO.getString("categoryid");
            messageJO.getString("fromcategoryid");
            String toCategoryID = messageJO.getString("tocategoryid");
            long newRankvalue = messageJO.getLong("newrankvalue");

            FolderTreeListContentInfo fromFolder = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes, fromCategoryID);
            if (fromFolder == null) return;

            FolderTreeListContentInfo fparent = fromFolder.getParent();
            // A move within the same parent returns with nothing changed, not even the rank. This
            // check needs a parent, so a top-level folder moved to "1" still goes through.
            if (fparent != null && fparent.getCID().equals(toCategoryID))
                return; //源目录不变动

            fromFolder.setRankvalue(newRankvalue);

            List<FolderTreeListContentInfo> folderList = new ArrayList<FolderTreeListContentInfo>();
            folderList.add(fromFolder);
            findAllFolderChildren(fromFolder, folderList);
            folderTreeUtil.treeNodes.removeAll(folderList);

            if (fparent != null) {
                fparent.getChildNodes().remove(fromFolder);
                if (fparent.getChildNodes().size() == 0) {
                    fparent.setHasChild(false);
                    fparent.setIsDirectory(false);
                    fparent.setExpanded(false);
                }
            }

            // Top-level placement puts the folder before the first level-0 row whose rank is
            // greater, or at the end if there is none. Example: with roots ranked 10 and 30 and a
            // new rank of 20, it goes just before the 30 row, after all the visible descendants of
            // the 10 row.
            if (toCategoryID.equals("1")) {
                fromFolder.setHasParent(false);//移动到ROOT
                fromFolder.setLevel(0);
                fromFolder.setParent(null);
                FolderTreeListContentInfo nextParentFolderRoot = null;
                for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
                    FolderTreeListContentInfo folderTemp = folderTreeUtil.treeNodes.get(i);
                    if (folderTemp.getLevel() == 0 && folderTemp.getRankvalue() > fromFolder.getRankvalue()) {
                        nextParentFolderRoot = folderTemp;
                        break;
                    }
                }
                if (nextParentFolderRoot != null) {
                    folderTreeUtil.treeNodes.add(folderTreeUtil.treeNodes.indexOf(nextParentFolderRoot), fromFolder);
                } else {
                    folderTreeUtil.treeNodes.add(fromFolder);
                }

            } else {
                // If the target is not in treeNodes, the folder, already removed and unlinked, is
                // not attached anywhere.
                FolderTreeListContentInfo toFolder = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes, toCategoryID);

                if (toFolder != null) {
                    fromFolder.setLevel(toFolder.getLevel() + 1);
                    fromFolder.setParent(toFolder);
                    fromFolder.setHasParent(true);
                    toFolder.setHasChild(true);
                    toFolder.setIsDirectory(true);
                    FolderTreeListContentInfo nextParentFolder = null;
                    // Finds the first child with a larger rank so the children stay in ascending
                    // order. Example: with children ranked 10 and 30 and a moved rank of 20, it
                    // takes the old index of the 30 child.
                    for (int i = 0; i < toFolder.getChildNodes().size(); i++) {
                        if (toFolder.getChildNodes().get(i).getRankvalue() > fromFolder.getRankvalue()) {
                            nextParentFolder = toFolder.getChildNodes().get(i);
                            break;
                        }
                    }
                    if (nextParentFolder != null) {
                        toFolder.addChild(toFolder.getChildNodes().indexOf(nextParentFolder), fromFolder);
                    } else {
                        toFolder.addChild(fromFolder);
                    }
                    // A row is added only when the target is listed and expanded. It goes before
                    // the next sibling's row if there is one. Otherwise it goes before
                    // findNextFolder(target), the first row after the target's whole subtree, so
                    // it shows as the last child. If neither exists, it goes at the end.
                    if (folderTreeUtil.treeNodes.contains(toFolder) && toFolder.isExpanded()) {
                        if (nextParentFolder != null) {
                            folderTreeUtil.treeNodes.add(folderTreeUtil.treeNodes.indexOf(nextParentFolder), fromFolder);
                        } else {
                            FolderTreeListContentInfo nextFolder = findNextFolder(toFolder);
                            if (nextFolder != null) {
                                folderTreeUtil.treeNodes.add(folderTreeUtil.treeNodes.indexOf(nextFolder), fromFolder);
                            } else {
                                folderTreeUtil.treeNodes.add(fromFolder);
                            }
                        }
                    }
                }
            }
            folderTreeUtil.adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a folder from the message and inserts it, using the same rank-ordered placement as
     * moveFolder. A message with has set to true is ignored, and so is an ID already in treeNodes,
     * so a repeated create adds no second row.
     */
    public void newFolder(JSONObject messageJO) {
        try {
            if (messageJO.has("has")) {
                if (messageJO.getBoolean("has")) {
                    return;
                }
            }
            String categoryid = messageJO.getString("categoryid");
            String parentcategoryid = messageJO.getString("parentcategoryid");
            FolderTreeListContentInfo folderCheck = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes, categoryid);
            if (folderCheck != null) return;

            String categoryname = messageJO.getString("categoryname");
            categoryname = StringUtil.htmlDecode(URLDecoder.decode(categoryname));
            int artnum = messageJO.getInt("artnum");
            int isdefault = messageJO.getInt("isdefault");
            int islocked = messageJO.getInt("islocked");
            int isvisiable = messageJO.getInt("isvisiable");
            int ishavechildren = messageJO.getInt("ishavechildren");
            long rankvalue = messageJO.getLong("rankvalue");

            FolderTreeListContentInfo folder = new FolderTreeListContentInfo(categoryid, categoryname, artnum + "", activityBase.IsNightMode, isdefault + "", islocked + "", isvisiable + "", ishavechildren + "");
            folder.setLoadingICO(folderTreeUtil.LoadingICO);
            folder.setRankvalue(rankvalue);
            // isempty is optional and defaults to 0. Every other field is required, and a missing
            // one aborts the insert.
            folder.setIsEmpty(messageJO.optInt("isempty", 0));

            // Parent ID "1" places the folder among the top-level rows, before the first level-0
            // row with a larger rank.
            if (parentcategoryid.equals("1")) {
                folder.setHasParent(false);
                FolderTreeListContentInfo nextParentFolderRoot = null;
                for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
                    FolderTreeListContentInfo folderTemp = folderTreeUtil.treeNodes.get(i);
                    if (folderTemp.getLevel() == 0 && folderTemp.getRankvalue() > folder.getRankvalue()) {
                        nextParentFolderRoot = folderTemp;
                        break;
                    }
                }
                if (nextParentFolderRoot != null) {
                    folderTreeUtil.treeNodes.add(folderTreeUtil.treeNodes.indexOf(nextParentFolderRoot), folder);
                } else {
                    folderTreeUtil.treeNodes.add(folder);
                }
            } else {
                // If the parent ID is not found in treeNodes, the new folder is dropped and only
                // the adapter refresh runs.
                FolderTreeListContentInfo folderParent = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes, parentcategoryid);
                if (folderParent != null) {
                    folder.setLevel(folderParent.getLevel() + 1);
                    folder.setParent(folderParent);
                    folder.setHasParent(true);
                    folderParent.setHasChild(true);
                    folderParent.setIsDirectory(true);
                    FolderTreeListContentInfo nextParentFolder = null;
                    for (int i = 0; i < folderParent.getChildNodes().size(); i++) {
                        if (folderParent.getChildNodes().get(i).getRankvalue() > folder.getRankvalue()) {
                            nextParentFolder = folderParent.getChildNodes().get(i);
                            break;
                        }
                    }
                    if (nextParentFolder != null) {
                        folderParent.addChild(folderParent.getChildNodes().indexOf(nextParentFolder), folder);
                    } else {
                        folderParent.addChild(folder);
                    }
                    // Same flat-list placement as in moveFolder: a row appears only under a
                    // listed, expanded parent.
                    if (folderTreeUtil.treeNodes.contains(folderParent) && folderParent.isExpanded()) {
                        if (nextParentFolder != null) {
                            folderTreeUtil.treeNodes.add(folderTreeUtil.treeNodes.indexOf(nextParentFolder), folder);
                        } else {
                            FolderTreeListContentInfo nextFolder = findNextFolder(folderParent);
                            if (nextFolder != null) {
                                folderTreeUtil.treeNodes.add(folderTreeUtil.treeNodes.indexOf(nextFolder), folder);
                            } else {
                                folderTreeUtil.treeNodes.add(folder);
                            }
                        }
                    }
                }
            }
            folderTreeUtil.adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the folder that follows the given folder's subtree in display order, or null if
     * there is none. It first looks for the first sibling with a larger rank. If the folder is its
     * parent's last child, it repeats the search for the parent. Example: for parent P, ranked 10,
     * and its highest child C, the call on C finds no sibling, then checks P's siblings and
     * returns a root ranked 30.
     */
    private FolderTreeListContentInfo findNextFolder(FolderTreeListContentInfo folder) {
        FolderTreeListContentInfo nextFolder = null;
        FolderTreeListContentInfo parentFolder = folder.getParent();
        if (parentFolder != null) {
            List<FolderTreeListContentInfo> children = folder.getParent().getChildNodes();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getRankvalue() > folder.getRankvalue()) {
                    nextFolder = children.get(i);
                    break;
                }
            }

            if (nextFolder == null) {
                nextFolder = findNextFolder(folder.getParent());
            }
        } else {
            // Top-level folders have no parent list, so the roots are gathered from treeNodes in
            // list order, and the first with a larger rank is returned.
            List<FolderTreeListContentInfo> rootFolders = new ArrayList<>();
            for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
                FolderTreeListContentInfo folderTemp = folderTreeUtil.treeNodes.get(i);
                FolderTreeListContentInfo folderParentTemp = folderTemp.getParent();
                if (folderParentTemp == null) {
                    rootFolders.add(folderTemp);
                }
            }
            for (int i = 0; i < rootFolders.size(); i++) {
                if (rootFolders.get(i).getRankvalue() > folder.getRankvalue()) {
                    nextFolder = rootFolders.get(i);
                    break;
                }
            }

        }
        return nextFolder;
    }

}
