/*
 * Drives a folder tree shown in a CornerListView as a flat list in which each expanded folder's
 * child rows follow their parent. showFolderTree loads nodes on a worker thread into
 * treeNodesTemp. handlerTree then copies them into treeNodes on the handler's thread, sets each
 * row's selection from IsTreeEditStateType, and creates or refreshes the adapter.
 * PostRequestByCategoryID sends a delete or move request off the main thread and posts a result
 * code to handlerTreeSuccess. handlerTreeEditRefresh applies renamed, created or moved folders in
 * place and can re-expand the path to a selected folder. formPage picks the host ("mylibrary",
 * "foldertree", "sharefoldertree"), and the context is cast to that host's activity class.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.obvetro.client.widget.CornerListView;
import com.obvetro.client.FolderNew;
import com.obvetro.client.FolderTree;
import com.obvetro.client.MyLibrary;
import com.obvetro.client.ShareFolderTree;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderTreeUtil {

	Context context;
	CommClass comm;
	CornerListView listTree;
	FolderTreeProvider dataProvider = null;
	/**
	 * Rows the list displays. It is only cleared and refilled in place, never reassigned, because
	 * the adapter is built on it once and later changes are shown with notifyDataSetChanged.
	 */
	public ArrayList<FolderTreeListContentInfo> treeNodes = new ArrayList<FolderTreeListContentInfo>();
	/**
	 * Nodes loaded by the worker thread in showFolderTree. handlerTree message 1 copies them into
	 * treeNodes, and handlerTreeEditRefresh message 2 searches them for the root of the selected
	 * folder.
	 */
	public ArrayList<FolderTreeListContentInfo> treeNodesTemp = new ArrayList<FolderTreeListContentInfo>();
	public FolderTreeListAdapter adapter = null;
	public boolean isIngSync = false;
	boolean IsSelected = false;
	/**
	 * Edit state compared here against "edit", "move", "resave", "writeart" and "editart". It is
	 * also passed to the provider and the adapter.
	 */
	public String IsTreeEditStateType = "";
	public String SelectCategoryID;
	/**
	 * Last requested operation. Handlers read it after asynchronous work finishes, so it must be
	 * set before that work starts.
	 */
	public String opTypeTree = "";
	public boolean LoadingICO = true;
	String userID;
	String formPage;
	/**
	 * First visible position, recorded only when scrolling stops; it is used with scrolledY in
	 * setSelectionFromTop to restore the scroll after a refresh.
	 */
	int scrolledX = 0;
	/**
	 * Top offset of the first visible child, negative when that row is partly scrolled off, for
	 * example -20.
	 */
	int scrolledY = 0;
	MyLibrary currMyLibrary;

	/**
	 * InitListTree runs here, so the listeners are attached before anything is shown. Loading
	 * still needs a separate showFolderTree call.
	 */
	public FolderTreeUtil(Context context, CommClass comm,CornerListView listTree,String formPage)
	{
		this.context = context;
		this.comm = comm;
		this.listTree = listTree;
		this.formPage = formPage;
		InitListTree();
	}

	/**
	 * Must be called before showFolderTree, because the worker thread passes userID to the
	 * provider.
	 */
	public void SetUserID(String userid)
	{
		this.userID = userid;
		Log.w("sql", "SetUserID:"+userid);
	}

	public void InitListTree()
	{
		this.dataProvider = new FolderTreeProvider(this.context);

		this.listTree.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Selection by tap only happens in edit or move state, and the tapped row replaces
				// any earlier selection. Header rows are subtracted from position to index treeNodes.
				if(IsTreeEditStateType.equals("edit")|| IsTreeEditStateType.equals("move"))
				{
					changeFolderTreeSelect();
					treeNodes.get(position - listTree.getHeaderViewsCount()).setIsSelected(true);
					adapter.IsTreeEditStateType = IsTreeEditStateType;
					adapter.notifyDataSetChanged();
				}
			}
		});

		this.listTree.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try
				{
					if (scrollState == SCROLL_STATE_IDLE) {
						scrolledX = listTree.getFirstVisiblePosition();
					}

					if(adapter != null)
					{
						// Child 0 is the first visible row, so its top is the pixel offset that
						// setSelectionFromTop needs to restore the exact position.
						View v = listTree.getChildAt(0);
						scrolledY = (v == null) ? 0 : v.getTop();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clears the selection flag on every row. The tap listener calls it first so that only the
	 * tapped row stays selected.
	 */
	public void changeFolderTreeSelect()
	{
		try
		{
			if (treeNodes != null && treeNodes.size() > 0)
			{
				for (int i = 0; i < treeNodes.size(); i++)
				{
					treeNodes.get(i).setIsSelected(false);
				}

				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void showFolderTree(final boolean isLoadingImage)
	{
		try
		{
            LoadingICO = isLoadingImage;
			// Empties the visible list at once so stale rows are not shown while loading;
			// handlerTree refills it.
			if(treeNodes != null && treeNodes.size() > 0)
			{
				treeNodes.clear();
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}

			// Only the standalone tree screens show the loading text and set isLoadingTree.
			// handlerTree hides the text and clears the flag when loading ends.
			if(!formPage.equals("mylibrary"))
			{
				((ActivityBase) this.context).txt_loading.setText("正在加载中...");
				((ActivityBase) context).txt_loading.setVisibility(View.VISIBLE);
				if(formPage.equals("sharefoldertree"))
				{
					((ShareFolderTree)this.context).isLoadingTree = true;
				}
				else if (formPage.equals("foldertree"))
				{
					((FolderTree)this.context).isLoadingTree = true;
				}
			}



			new Thread (new Runnable() {
				@Override
				public void run() {
					try
					{
                        IsSelected = false;
                        treeNodesTemp.clear();
						FolderTreeUtil.this.dataProvider.LoadingICO = LoadingICO;
                        // The provider returns a new list that replaces treeNodesTemp, and the
                        // provider reads the icon flag copied just above.
                        treeNodesTemp = FolderTreeUtil.this.dataProvider.getTreeNodes(userID,IsTreeEditStateType);

						// handlerTree processes message 1 on the thread whose looper it was
						// created with, not on this worker.
						handlerTree.sendEmptyMessage(1);
					}

					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Created with no looper argument, so it is bound to the thread that constructs this object.
	 * Message 1 applies a finished load, message 2 re-expands a node, and message 3 shows the
	 * syncing text.
	 */
	public  Handler handlerTree = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				// The mylibrary host is told the load finished, through message 1 on its
				// handlerSyncFolderMake.
				if(formPage.equals("mylibrary"))
				{
					currMyLibrary = MyLibrary.getCurrInstance();
					if(currMyLibrary != null)
					{
						currMyLibrary.handlerSyncFolderMake.sendEmptyMessage(1);
					}
				}

				if(!formPage.equals("mylibrary"))
				{
					((ActivityBase) context).txt_loading.setVisibility(View.GONE);

					if (formPage.equals("sharefoldertree"))
					{
						((ShareFolderTree)context).isLoadingTree = false;
					}
					else if(formPage.equals("foldertree"))
					{
						((FolderTree)context).isLoadingTree = false;
					}
				}
				switch (msg.what) {
				case 1:
					for (int i = 0; i < treeNodesTemp.size(); i++)
					{
						FolderTreeListContentInfo folderinfo = treeNodesTemp.get(i);
                        folderinfo.setLoadingICO(LoadingICO);
						// Example: in "writeart" with SelectCategoryID "12", only the row whose
						// CID is "12" is selected. In "resave", the share tree matches the host's
						// SelectCategoryID while other hosts select the "-1000" row. All other
						// states leave every row unselected.
						if(IsTreeEditStateType.equals("resave"))
						{
							if(formPage.equals("sharefoldertree"))
							{
								if(folderinfo.getCID().equals(((ShareFolderTree)context).SelectCategoryID))
								{
									folderinfo.setIsSelected(true);
								}
								else
								{
									folderinfo.setIsSelected(false);
								}
							}
							else
							{
								if(folderinfo.getCID().equals("-1000"))
								{
									folderinfo.setIsSelected(true);
								}
								else
								{
									folderinfo.setIsSelected(false);
								}
							}
						}
						else if( IsTreeEditStateType.equals("writeart")  || IsTreeEditStateType.equals("editart") )
						{
							if(folderinfo.getCID().equals(SelectCategoryID))
							{
								folderinfo.setIsSelected(true);
							}
							else
							{
								folderinfo.setIsSelected(false);
							}
						}
						else
						{
							folderinfo.setIsSelected(false);
						}

						// treeNodes was cleared in showFolderTree, so after this loop it holds
						// exactly the loaded nodes in order.
						treeNodes.add(folderinfo);
					}
					//创建适配器
					if(adapter == null)
					{
						// The adapter is created only on the first load; later loads take the else
						// branch and only notify it.
						adapter = new FolderTreeListAdapter(context,treeNodes,IsTreeEditStateType,formPage);

						// The header goes in only for mylibrary and only while fewer than two
						// headers exist, so it is not added twice. It is added before setAdapter,
						// as ListView requires on older platform versions.
						if(formPage.equals("mylibrary") &&  listTree.getHeaderViewsCount()<2)
						{
							listTree.addHeaderView(currMyLibrary.folderheaderView,null,false);
							listTree.setHeaderDividersEnabled(true);
						}



						listTree.setAdapter(adapter);
					}
					else
					{
						adapter.notifyDataSetChanged();
						// After "new", the list jumps toward the end; otherwise the saved scroll
						// position is restored.
						if(opTypeTree.equals("new"))
						{
							listTree.setSelection(listTree.getBottom());
						}
						else
						{
							listTree.setSelectionFromTop(scrolledX, scrolledY);
						}
					}


					// "refreshshow" chains into handlerTreeEditRefresh message 2 to re-expand the
					// selected folder's path after this fresh load. The reset stops later loads
					// from repeating it.
					if (opTypeTree != null && opTypeTree.equals("refreshshow"))
					{
						handlerTreeEditRefresh.sendEmptyMessage(2);
						opTypeTree="";
					}

					break;
				case 2:
					// arg1 is the parent's row index and obj the parent node whose children are
					// inserted after it.
					ReExpandedNode(msg.arg1,(FolderTreeListContentInfo)msg.obj);
					break;
				case 3:
					((ActivityBase) context).txt_loading.setText("正在同步中...");
					((ActivityBase) context).txt_loading.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles op "delete" (artIDs unused) or "move" (artIDs are the articles moved into
	 * CategoryID). The worker reads opTypeTree and SelectCategoryID when it runs, not these
	 * arguments.
	 */
	public void PostRequestByCategoryID(final String op, String CategoryID, final String artIDs)
	{
		try
		{

			opTypeTree = op;
			((ActivityBase) this.context).ShowTextViewTiShi("正在处理中...", ((ActivityBase) context).IsNightMode);
			SelectCategoryID = CategoryID;

			new Thread (new Runnable() {

				@Override
				public void run() {

					SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper(context);
					Message msg = new Message();
					try
					{
						// Any other op leaves the url empty.
						String url ="";
						if (opTypeTree.equals("delete"))
						{
							url = "/Ajax/Category.ashx?"+CommClass.urlparam+"&op=deletenew&categoryID="+SelectCategoryID;
						}
						else if (opTypeTree.equals("move"))
						{
							url = "/Ajax/article.ashx?"+CommClass.urlparam+"&op="+"move"+"&aid="+artIDs+"&categoryid=&t_categoryID="+ SelectCategoryID;
						}


						String data = ((ActivityBase) context).GetDataString(url);

						// Result codes: 1 delete succeeded, 4 move succeeded, 7 move into a
						// category whose visibility is "0", 2 failure, 3 status "-2", 6 status
						// "-3". Any other status leaves what at 0, so handlerTreeSuccess shows
						// nothing and only runs its finally block.
						if(data == "-1000")
						{
							msg.what = 2;
						}
						else
						{
							if (data!=null && !data.equals(""))
							{
								JSONObject objresult = NBSJSONObjectInstrumentation.init(data);
								String status = objresult.getString("status").toString();
								if (status.equals("1"))
								{
									if (opTypeTree.equals("delete"))
									{
										msg.what = 1;
									}
									else if (opTypeTree.equals("move"))
									{
										msg.what = 4;

										// The local cache changes only after the server reports
										// success: articles get the new category, and if that
										// category is not visible they are also updated by
										// UpateArticlePermission and their IDs ride along with
										// code 7.
										cache.UpateArticleCategoryID(artIDs, SelectCategoryID,comm.GetTABLENAME("-100"));

										String strIsVisible = cache.GetCategoryIsVisiable(SelectCategoryID);

										if (strIsVisible.equals("0"))
										{
											//将文章置为私有
											cache.UpateArticlePermission(artIDs);
											msg.what = 7;
											msg.obj = artIDs;

										}

									}

								}
								else if (status.equals("-1"))
								{
									msg.what = 2;
								}
								else if (status.equals("-2"))
								{
									msg.what = 3;
								}
								else if (status.equals("-3"))
								{
									msg.what = 6;
								}
							}
							else
							{
								msg.what = 2;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// Exceptions, including JSON parsing errors, become code 2 so a message is
						// always posted.
						msg.what = 2;
					}

					handlerTreeSuccess.sendMessage(msg);
				}
			}).start();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	//传值操作文件夹CategoryName为当前选中树的名称
	public void OperateFolder(String opTypeTree, String CategoryID, String CategoryName,String IsTreeEditStateType )
	{
		try
		{
			// Both fields are kept because handlerTreeEditRefresh message 1, which applies the
			// result of this operation, reads the target folder and operation from them.
			SelectCategoryID = CategoryID;
			this.opTypeTree = opTypeTree;
			Intent intent = new Intent();

			intent.putExtra("opTypeTree", opTypeTree);
			intent.putExtra("formPage", formPage);
			intent.putExtra("CategoryID", SelectCategoryID);
			intent.putExtra("CategoryName", CategoryName);
			intent.putExtra("IsTreeEditStateType", IsTreeEditStateType);
			intent.setClass(context, FolderNew.class);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as the four-argument overload, plus a night-mode extra for FolderNew.
	 */
	public void OperateFolder(String opTypeTree, String CategoryID, String CategoryName,String IsTreeEditStateType,String strIsNightMode )
	{
		try
		{
			SelectCategoryID = CategoryID;
			this.opTypeTree = opTypeTree;
			Intent intent = new Intent();

			intent.putExtra("opTypeTree", opTypeTree);
			intent.putExtra("formPage", formPage);
			intent.putExtra("CategoryID", SelectCategoryID);
			intent.putExtra("CategoryName", CategoryName);
			intent.putExtra("IsTreeEditStateType", IsTreeEditStateType);
			intent.putExtra("strIsNightMode", strIsNightMode);
			intent.setClass(context, FolderNew.class);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Message 1 applies a folder operation: obj carries the folder name and, for "child" and
	 * "new", arg1 the new category ID. Message 2 re-expands the tree down to the share screen's
	 * selected folder.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handlerTreeEditRefresh = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper(context);
				switch (msg.what)
				{
				case 1:
					Log.i("opTypeTree", "opTypeTree:" + opTypeTree);
					// Rename changes only the first row whose CID matches, then forwards the new
					// name to MyLibrary as message 3 of its handlerTreeEditRefresh.
					if (opTypeTree.equals("rename"))
					{
						FolderTreeListContentInfo folderContent;
						for (int i = 0; i < treeNodes.size(); i++)
						{
							folderContent = treeNodes.get(i);
							if (folderContent.getCID().equals(SelectCategoryID))
							{
								folderContent.SetTitle(msg.obj.toString());
								break;
							}
						}

						adapter.notifyDataSetChanged();
						Log.i("f", "修改成功刷新树Tree...");
						currMyLibrary = MyLibrary.getCurrInstance();
						if (currMyLibrary != null)
						{
							Message msgRefreshFolderName = new Message();
							msgRefreshFolderName.what = 3;
							msgRefreshFolderName.obj = msg.obj.toString();
							currMyLibrary.handlerTreeEditRefresh.sendMessage(msgRefreshFolderName);
						}
					}
					else if (opTypeTree.equals("child"))
					{
						// Example: arg1 57 becomes "57", its visibility is read from the cache,
						// and the node is added under the row for SelectCategoryID.
						String strIsVisiable = cache.GetCategoryIsVisiable(Integer.toString(msg.arg1));
						AddChileTree(Integer.toString(msg.arg1), msg
								.obj.toString(),true,"0","0",strIsVisiable,"1");
					}
					else if (opTypeTree.equals("new"))
					{
						// The false flag makes AddChileTree add a root folder or a sibling of the
						// selected folder instead of a child.
						String strIsVisiable = cache.GetCategoryIsVisiable(Integer.toString(msg.arg1));
						AddChileTree(Integer.toString(msg.arg1), msg.obj.toString(),false,"0","0",strIsVisiable,"1");
					}
					else if (opTypeTree.equals("move"))
					{

						// A move changes several branches, so the tree is fully reloaded rather
						// than patched.
						if (treeNodes!=null && treeNodes.size()>0)
						{
							treeNodes.clear();
							adapter.notifyDataSetChanged();
						}
						Log.i("f", "移除或 新建成功重新展示树Tree...");
						showFolderTree(true);
					}
					break;
				case 2:

			//清空移动的Tree
					selectArry.clear();
					// The context must be a ShareFolderTree here. FindFolderParent fills
					// selectArry with the path, root first, and returns that root.
					FolderTreeListContentInfo selectedCategory = ((ShareFolderTree)context).selectFolder;
					FolderTreeListContentInfo parent = FindFolderParent(selectedCategory);
					if (parent!=null)
					{
						// Example for path A > B > C: selectArry is [A, B, C]. The match on A
						// drops A, ExpandedFolder then inserts A's children and drops B, inserts
						// B's children and drops C, and finally marks C selected. Other rows are
						// collapsed and unselected.
						for(int i =0;i<treeNodesTemp.size();i++)
						{
							FolderTreeListContentInfo tempFolder = treeNodesTemp.get(i);
							if (tempFolder.getCID().equals(parent.getCID()) )
							{
								selectArry.remove(0);
								ExpandedFolder(tempFolder, selectedCategory,treeNodesTemp.size());
							}
							else//收起移动所在父类以外的父类
							{
								tempFolder.setIsSelected(false);
								tempFolder.setExpanded(false);
							}
						}

						adapter.notifyDataSetChanged();
					}


					// Restores the scroll position saved by the scroll listener.
					listTree.setSelectionFromTop(scrolledX, scrolledY);
					break;
				default:


					break;

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Turns result codes from PostRequestByCategoryID into messages and host updates;
	 * handlerTreeSuccess is public, so other code can post to it as well.
	 */
	public  Handler handlerTreeSuccess = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
				case 1:
					((ActivityBase) context).ShowTiShi("删除成功，重新同步数据",  1000, false,((ActivityBase) context).IsNightMode);

					// After a delete, the rows are cleared and the host resyncs: MyLibrary through
					// message 4, otherwise the current FolderTree through handlerSyncMyFolder
					// message 1.
					treeNodes.clear();
					adapter.notifyDataSetChanged();
					if(formPage.equals("mylibrary"))
					{
						currMyLibrary = MyLibrary.getCurrInstance();
						if(currMyLibrary != null)
						{
							currMyLibrary.handlerSyncFolderMake.sendEmptyMessage(4);
						}
					}
					else
					{
						((ActivityBase) context).txt_loading.setText("正在同步中...");
						((ActivityBase) context).txt_loading.setVisibility(View.VISIBLE);
						FolderTree currFolderTree = FolderTree.getCurrInstance();
						if(currFolderTree != null)
						{
							currFolderTree.handlerSyncMyFolder.sendEmptyMessage(1);
						}
					}
					break;
				case  2:
					((ActivityBase) context).ShowTiShi( "操作失败",  3000, false,((ActivityBase) context).IsNightMode);
					break;
				case 3:
					((ActivityBase) context).ShowTiShi( "文件夹或子文件夹内有文章",  3000, false,((ActivityBase) context).IsNightMode);
					break;
				case 4:
					// On a successful move, MyLibrary refreshes its tree and handles the move,
					// then the page closes. This branch assumes the context is a FolderTree.
					currMyLibrary = MyLibrary.getCurrInstance();
					if(currMyLibrary != null)
					{
						Log.i("opTypeTree", opTypeTree);
						currMyLibrary.opTypeTree = opTypeTree;
						currMyLibrary.handlerTreeEditRefresh.sendEmptyMessage(2);//刷新树
						currMyLibrary.handlermovesuccess.sendEmptyMessage(1);
					}

					((FolderTree) context).ClosePage();
					break;
				case 5:
					// PostRequestByCategoryID never sends code 5. It clears the rows and, outside
					// mylibrary, shows a sync notice.
					if(!formPage.equals("mylibrary"))
					{
						((ActivityBase) context).txt_loading.setText("检测到新数据，正在同步...");
						((ActivityBase) context).txt_loading.setVisibility(View.VISIBLE);
					}
					if(treeNodes != null && treeNodes.size() > 0)
					{
						treeNodes.clear();
					}

					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					break;
				case 6:
					((ActivityBase) context).ShowTiShi( "此文件夹不能删除",  3000, false,((ActivityBase) context).IsNightMode);
					break;
				case 7:
					//文件私有成功
					currMyLibrary = MyLibrary.getCurrInstance();
					if(currMyLibrary != null)
					{
						Log.i("opTypeTree", opTypeTree);
						currMyLibrary.opTypeTree = opTypeTree;
						currMyLibrary.handlerTreeEditRefresh.sendEmptyMessage(2);//刷新树
						Message msgmovesuccess = new Message();
						msgmovesuccess.what=2;// 2代表移动分类的时候文件私有
						msgmovesuccess.obj = msg.obj;
						currMyLibrary.handlermovesuccess.sendMessage(msgmovesuccess);
					}
					((FolderTree) context).ClosePage();
					break;
				default:

					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs after every code, failures and exceptions included, so a foldertree host
				// can start another operation.
				if(formPage.equals("foldertree"))
				{
					((FolderTree) context).OperateDataing = false;
				}
			}
		}
	};



	public  Handler handlerIsNightMode = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what) {
				case 1:
					// Copies the host's current night-mode flag into every row, then redraws.
					if (treeNodes != null && treeNodes.size()>0)
					{
						FolderTreeListContentInfo folderInfo ;
						for (int i = 0; i < treeNodes.size(); i++)
						{
							folderInfo = treeNodes.get(i);
							folderInfo.SetIsNightMode(((ActivityBase) context).IsNightMode);
						}
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};


	private void CreateChildNode(FolderTreeListContentInfo parentNode,String CategoryID, String CategoryName,
			int position,String strIsDefault,String strIsLocked,String strIsVisible,String strIsHaveChildren)
	{
		// Set when the new node's level would exceed 4; the node is still added to the parent's
		// children, but no rows are inserted for it.
		boolean changLevel = false;
		try
		{
			//当前分支存在子类
			Log.i("parentNode", parentNode.getTitle());
			Log.i("CategoryName", CategoryName);
			FolderTreeListContentInfo subNode = new FolderTreeListContentInfo(CategoryID, CategoryName, "0",((ActivityBase) this.context).IsNightMode,
					strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren);
			subNode.setHasParent(true);
			subNode.setLevel(parentNode.getLevel() + 1);
			subNode.setParent(parentNode);
			// Example: parent level 3 gives child level 4, which is not above 4, so rows are
			// inserted. Parent level 4 gives level 5, so they are not.
			if(parentNode.getLevel()+1>4)
			{
				changLevel = true;
			}
			// Inserted at index 0 so ReExpandedNode meets it first when it walks the children.
			parentNode.addChild(0, subNode);
			parentNode.setIsDirectory(true);
			parentNode.setHasChild(true);

			if(!changLevel)
				ReExpandedNode(position, parentNode);

		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param CategoryID  新创建文件夹的ID
	 * @param CategoryName  新创建文件夹的名字
	 * @param isChile  是否子类
	 */
	public void AddChileTree(String CategoryID, String CategoryName,boolean isChile,String strIsDefault,
			String strIsLocked,String strIsVisible,String strIsHaveChildren)
	{
		try
		{
			// Sentinel meaning no root with a negative ID has been seen yet.
			int iTempPosition = -99999999;
			int iCategoryID;
			int iPosition = 0;
			if (isChile)
			{
				FolderTreeListContentInfo parentNode;
				for(int i = 0; i < treeNodes.size();i++)
				{
					parentNode = treeNodes.get(i);
					Log.i("ExpandedTree", "parentNode.getCID():"+parentNode.getCID());
					if (parentNode.getCID().equals(SelectCategoryID ))
					{
						// Folders at level 4 or deeper get no child; the loop just stops.
						if(parentNode.getLevel()>=4)
						{
							break;
						}
						else
							CreateChildNode(parentNode, CategoryID, CategoryName, i,
									strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren);
						break;
					}
				}
			}
			else
			{
				// These three IDs create a new root. It goes just before the root whose negative
				// ID is closest to zero. Example: roots "5", "-100", "-1000" at indexes 0, 1, 2
				// put the new node at index 1. A CID that parseInt rejects throws into the outer
				// catch, and no node is added.
				if (SelectCategoryID.equals("1") || SelectCategoryID .equals("-100") || SelectCategoryID .equals("-1000"))
				{
					Log.i("AddChileTree", "创建一级文件夹");
					FolderTreeListContentInfo subNode = new FolderTreeListContentInfo(CategoryID, CategoryName, "0",((ActivityBase) this.context).IsNightMode,
							strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren);
					subNode.setHasParent(false);
					subNode.setLevel(0);
					subNode.setParent(null);
					subNode.setIsDirectory(false);
					subNode.setHasChild(false);
					subNode.setExpanded(false);

					for(int i = 0;i<treeNodes.size();i++)
					{
						if(!treeNodes.get(i).getHasParent())
						{
							iCategoryID = Integer.parseInt(treeNodes.get(i).getCID());
							if (iCategoryID<0&&iCategoryID>iTempPosition)
							{
								iTempPosition = iCategoryID;
								iPosition = i;
							}
						}
					}

					// When no negative root is found, the node is appended.
					if (iTempPosition==-99999999)
					{
						treeNodes.add(subNode);
					}
					else
					{
						treeNodes.add(iPosition,subNode);
					}

					adapter.notifyDataSetChanged();
					listTree.setSelection(listTree.getBottom());
				}
				else
				{
					// Otherwise a sibling of the selected folder is created: under its parent if
					// it has one, else appended as a new root.
					Log.i("AddChileTree", "创建同级文件夹");

					for(int i = 0;i<treeNodes.size();i++)
					{
						FolderTreeListContentInfo node = treeNodes.get(i);

						if (node.getCID().equals(SelectCategoryID))
						{
							FolderTreeListContentInfo parentNode = node.getParent();
							if (parentNode!=null)//parent 为空时时一级文件夹
							{
								CreateChildNode(parentNode, CategoryID, CategoryName,parentNode.getPosition(),
										strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren);
							}
							else
							{
								Log.i("AddChileTree", "null创建一级文件夹");
								FolderTreeListContentInfo subNode = new FolderTreeListContentInfo(CategoryID, CategoryName, "0",((ActivityBase) this.context).IsNightMode,
										strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren);
								subNode.setHasParent(false);
								subNode.setLevel(0);
								subNode.setParent(null);
								subNode.setIsDirectory(false);
								subNode.setHasChild(false);
								subNode.setExpanded(false);
								treeNodes.add(subNode);
								adapter.notifyDataSetChanged();
								listTree.setSelection(listTree.getBottom());
							}
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Inserts the node's children as rows after position. If the node is collapsed, each child
	 * goes to position + 1, so children A, B, C end up as C, B, A. If it is already expanded, only
	 * the first child (the one CreateChildNode just added) is inserted, after all visible
	 * descendant rows.
	 */
	private void ReExpandedNode(int position, FolderTreeListContentInfo node)
	{
		try
		{
			FolderTreeListContentInfo child;
			Iterator<FolderTreeListContentInfo> i = node.getChildNodes()
					.iterator();
			int count = 0;
			while (i.hasNext()) {
				child = i.next();
				child.SetIsNightMode(((ActivityBase) this.context).IsNightMode);
				child.setExpanded(false);
				if (node.getIsDirectory() && node.isExpanded())//前提，某节点有子节点，，且该节点显示为展开状态
				{
					// Example: parent at row 5 with children [new, X, Y], where X is expanded with
					// two leaf children, gives count 1 + 3 + 1 = 5. The new row goes to index 10,
					// just past Y at row 9.
					for(int j=0;j<node.getChildNodes().size();j++)
					{
						count+=GetPosition(node.getChildNodes().get(j));
					}
					Log.i("count", "count:" + count+"=="+"position:"+position);
					treeNodes.add(position+count, child);
					break;
				}
				treeNodes.add(position+1, child);
			} // while
			node.setExpanded(true);
			adapter.notifyDataSetChanged();
			// The scroll is shifted up 51 dp per counted row; a collapsed node leaves count at 0,
			// so the saved position is restored unchanged.
			listTree.setSelectionFromTop(scrolledX, scrolledY-DensityUtil.dip2px(context, 51)*count);
			Log.i("dd", ""+(scrolledY-DensityUtil.dip2px(context, 51)*count));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Number of rows a node occupies: 1 for itself plus, when it is an expanded directory, the
	 * rows of each child, counted recursively.
	 */
	private int GetPosition(FolderTreeListContentInfo node) {
		int iResult = 1;
		if (node.getIsDirectory() && node.isExpanded()) //前提，某节点有子节点，，且该节点显示为展开状态
		{

			for (int i = 0; i < node.getChildNodes().size(); i++) {
				iResult += GetPosition(node.getChildNodes().get(i));
			}
		}
		return iResult;
	}
	
	public void RecycleBitmap()
	{
		try
		{
			// Clears the icon-loading flag on every row and redraws. LoadingBitmap sets it back
			// and refreshes night mode.
			if(treeNodes != null && treeNodes.size() > 0)
			{
				for (int i = 0; i < treeNodes.size(); i++)
				{
					treeNodes.get(i).setLoadingICO(false);
				}
				

				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void LoadingBitmap()
	{
		try
		{
			if(treeNodes != null && treeNodes.size() > 0)
			{
				FolderTreeListContentInfo folderInfo ;
				for (int i = 0; i < treeNodes.size(); i++)
				{
					folderInfo = treeNodes.get(i);
					folderInfo.SetIsNightMode(((ActivityBase) context).IsNightMode);
					Log.i("LoadingBitmap", "LoadingBitmap====true");
					folderInfo.setLoadingICO(true);
				}
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Path from the root to the selected folder, root first. FindFolderParent fills it, and
	 * handlerTreeEditRefresh and ExpandedFolder remove matched entries from its head.
	 */
	ArrayList<FolderTreeListContentInfo> selectArry = new ArrayList<FolderTreeListContentInfo>();
	/**
	 * 查找当前文件夹所有父级文件夹，返回最顶层文件夹，出错返回null
	 * */
	private FolderTreeListContentInfo FindFolderParent(FolderTreeListContentInfo folder)
	{
		FolderTreeListContentInfo selectedparent = null;
		try
		{

			if (folder!=null)
			{

				// Each recursive call inserts its ancestor at index 0, so once the calls finish
				// the list runs root first.
				selectArry.add(0, folder);
				selectedparent = folder;
				if (folder.getHasParent())
				{
					FolderTreeListContentInfo parent = folder.getParent();
					selectedparent = FindFolderParent(parent);
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			selectedparent = null;


		}
		finally {
			// Returning from finally means the caught-exception path also returns, with null.
			return selectedparent;
		}
	}

	/**
	 * 展开Tree
	 */
	private void ExpandedFolder(FolderTreeListContentInfo parent, FolderTreeListContentInfo selectedCategory,int iMaxPosition)
	{
		// Inserts each of parent's children at parent's row index + 1, numbers them upward from
		// iMaxPosition, and recurses into the child that matches the head of selectArry. Recursion
		// stops when parent is the selected folder, which gets selected, or when no child matches,
		// because null is passed down.
		FolderTreeListContentInfo selectChildNode = null;
		try
		{
			if (parent!=null)
			{
				if (!parent.getCID().equals(selectedCategory.getCID()))
				{
					for (FolderTreeListContentInfo childNode :parent.getChildNodes())
					{
						childNode.SetIsNightMode(((ActivityBase) context).IsNightMode);
						childNode.setExpanded(false);//收起
						childNode.setLoadingICO(true);
						childNode.setIsSelected(false);//并非选中

						iMaxPosition++;
						childNode.setPosition(iMaxPosition);
						int iArrayListPosition = treeNodes.indexOf(parent)+1;
						treeNodes.add(iArrayListPosition, childNode);

						// Matched by CID against the next folder on the path.
						if (childNode.getCID().equals(selectArry.get(0).getCID()))
						{
							selectChildNode = childNode;

						}
					}

					parent.setExpanded(true);
					parent.setIsSelected(false);

					if (selectChildNode!=null)
					{
						selectArry.remove(0);
					}

					ExpandedFolder(selectChildNode,selectedCategory,iMaxPosition);
				}
				else
				{
					parent.setIsSelected(true);//选中移动的z
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
