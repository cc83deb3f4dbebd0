/*
 * Reads the top-level folder rows for a user from the SQLite cache and turns each into a tree
 * node. getTreeNodes binds the cache to userID and walks the cursor from GetFolderData("1"). It
 * builds level-0 nodes with no parent, marked as directories when the cache reports children for
 * their id. The nodes go into the treeNodes field, which is never cleared, so each call appends to
 * that list and returns the same instance.
 */
package com.obvetro.client.activity.util;

import android.content.Context;
import android.database.Cursor;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class FolderTreeProvider {
    private Context context;
    private ArrayList<FolderTreeListContentInfo> treeNodes = new ArrayList<FolderTreeListContentInfo>();
    /**
     * Copied into every node built afterward, so changing it affects only later getTreeNodes
     * calls.
     */
    public boolean LoadingICO = true;
    private SQLiteCacheStatic cache = null;
    public FolderTreeProvider(Context con)
    {
        context = con;
    }
    public ArrayList<FolderTreeListContentInfo> getTreeNodes(String userID ,String IsTreeEditStateType)
    {
        Cursor cResultFoldTreeDescription = null;
        try {
            FolderTreeListContentInfo model=null;

            if(cache==null)
            {
                // The helper is fetched once and reused, while SetUserID runs on every call so
                // each query uses the given user.
                cache = SQLiteCacheStatic.GetSQLiteHelper();
            }
            cache.SetUserID(userID);


            //取所有的节点
            cResultFoldTreeDescription = cache.GetFolderData("1");

            if (cResultFoldTreeDescription != null && cResultFoldTreeDescription.getCount() > 0){



                while(cResultFoldTreeDescription.moveToNext())
                {
                    String AutoID = cResultFoldTreeDescription.getString(1);
                    String IcoPath = cResultFoldTreeDescription.getString(3);
                    String Folder = cResultFoldTreeDescription.getString(4);
                    String originfolder = cResultFoldTreeDescription.getString(5);
                    String FolderType = cResultFoldTreeDescription.getString(6);
                    String IconColor = cResultFoldTreeDescription.getString(7);
                    String HideTime = cResultFoldTreeDescription.getString(8);

                    // context must be an ActivityBase to supply the night-mode flag. Otherwise the
                    // cast throws, the catch prints it, and only the nodes built so far are
                    // returned.
                    model = new FolderTreeListContentInfo(AutoID, IcoPath, Folder, ((ActivityBase) context).IsNightMode, originfolder, FolderType,IconColor, HideTime);

                    model.setHasParent(false);
                    model.setLevel(0);
                    model.setParent(null);
                    model.setLoadingICO(LoadingICO);
                    if(cache.isHaveChildren(AutoID))
                    {
                        model.setIsDirectory(true);
                        model.setHasChild(true);
                    }
                    else
                    {
                        model.setIsDirectory(false);
                        model.setHasChild(false);
                    }

                    treeNodes.add(model);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when a row fails, and treeNodes is then returned with the
            // nodes added before the failure.
            if (cResultFoldTreeDescription != null)
                cResultFoldTreeDescription.close();
        }
        return treeNodes;
    }
}
