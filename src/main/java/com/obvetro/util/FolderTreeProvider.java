/*
 * Builds the folder tree for one user from the local SQLite cache. getTreeNodes reads the
 * top-level rows, then createTree recursively queries each row's children and attaches them depth
 * first. GetFolderData is called with a parent category ID ("1" for the top level), and each row's
 * fields are read by column position. Nodes take the provider's LoadingICO value and the
 * IsNightMode of the activity passed as context, so that context must be an ActivityBase.
 */
package com.obvetro.util;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class FolderTreeProvider {

    /**
     * Created once in the constructor and never cleared, so each getTreeNodes call appends its
     * roots after those of earlier calls.
     */
    private ArrayList<FolderTreeListContentInfo> treeNodes;
    /**
     * Copied into each node when it is created, so changing it afterwards does not affect nodes
     * already built.
     */
    public boolean LoadingICO = true;
    private Context context;
    private SQLiteCacheStatic cache = null;
    public FolderTreeProvider(Context context_) {

        treeNodes = new ArrayList<FolderTreeListContentInfo>();
        this.context = context_;
    }

    public ArrayList<FolderTreeListContentInfo> getTreeNodes(String userID,String IsTreeEditStateType) {

        Cursor cursorFolder = null;
        try {

            if (cache == null) {
                cache = SQLiteCacheStatic.GetSQLiteHelper(context);
            }
            // The user ID is set before the top-level query; createTree does not set it again.
            cache.SetUserID(userID);
            cursorFolder = cache.GetFolderData("1");

            if (cursorFolder != null && cursorFolder.getCount() > 0) {
                while (cursorFolder
                        .moveToNext()) {

                    // Columns 1, 3 and 4 give the ID, name and art number, and columns 5 to 8 give
                    // the four flag strings in constructor order.
                    String CategoryID = cursorFolder.getString(1);
                    String CategoryName = cursorFolder.getString(3);
                    String CategoryArtNum = cursorFolder.getString(4);
                    String strIsDefault = cursorFolder.getString(5);
                    String strIsLocked = cursorFolder.getString(6);
                    String strIsVisible = cursorFolder.getString(7);
                    String strIsHaveChildren = cursorFolder.getString(8);
                    // If context is not an ActivityBase, this cast throws. The catch below then
                    // ends the loop, and the method returns whatever was added before.
                    final FolderTreeListContentInfo rootNode = new FolderTreeListContentInfo( CategoryID,CategoryName ,CategoryArtNum ,((ActivityBase) context).IsNightMode,strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren);
                    rootNode.setHasParent(false);
                    rootNode.setLevel(0);
                    rootNode.setParent(null);
                    rootNode.setLoadingICO(LoadingICO);
                    treeNodes.add(rootNode);
                    // The whole subtree of this root is built before the next top-level row is
                    // read, and this cursor stays open meanwhile.
                    createTree(rootNode, CategoryID);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorFolder != null) {
                cursorFolder.close();
            }
        }


        return treeNodes;

    }

    /**
     * Each call sets the children's level to the parent's plus one: root 0, child 1, grandchild 2.
     * Every recursion level holds its own open cursor until all its descendants are loaded, so the
     * number of open cursors equals the current depth. An exception is caught in the call where it
     * occurs. The failing node keeps the children added so far, and its parent's loop goes on to
     * the next sibling.
     */
    private void createTree(FolderTreeListContentInfo parentNode, String CategoryParentID) {
        Cursor cursorChild = null;
        try {

            cache = SQLiteCacheStatic.GetSQLiteHelper(context);

            cursorChild = cache.GetFolderData(CategoryParentID);

            if (cursorChild != null && cursorChild.getCount() > 0) {
                // Both flags become true only when the query returns rows; for an empty or null
                // cursor the else branch sets both to false.
                parentNode.setIsDirectory(true);
                parentNode.setHasChild(true);
                while (cursorChild
                        .moveToNext()) {
                    String CategoryID = cursorChild.getString(1);
                    String CategoryName = cursorChild.getString(3);
                    String CategoryArtNum = cursorChild.getString(4);
                    String strIsDefault = cursorChild.getString(5);
                    String strIsLocked = cursorChild.getString(6);
                    String strIsVisible = cursorChild.getString(7);
                    String strIsHaveChildren = cursorChild.getString(8);
                    final FolderTreeListContentInfo subNode = new FolderTreeListContentInfo(CategoryID, CategoryName, CategoryArtNum, ((ActivityBase) context).IsNightMode,strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren);
                    subNode.setHasParent(true);
                    subNode.setLoadingICO(LoadingICO);
                    subNode.setLevel(parentNode.getLevel() + 1);
                    subNode.setParent(parentNode);
                    parentNode.addChild(subNode);
                    createTree(subNode, CategoryID);
                }
            } else {

                parentNode.setIsDirectory(false);
                parentNode.setHasChild(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorChild != null) {
                cursorChild.close();
            }
        }


    }
}
