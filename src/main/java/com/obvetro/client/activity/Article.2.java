package com.obvetro.client.activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.DownloadDocumentDialog;
import com.obvetro.client.widget.PayLayout;
import java.util.HashMap;
import java.util.Stack;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Article reader paged with a ViewPager. Every handler here is created with the no-argument
 * constructor during construction, so it runs on the thread that built the activity.
 */
public class Article extends ActivityBase implements ViewPager.OnPageChangeListener {

	public String artTit;
	public String cid;

	public String permission;


	public String articleType;



	/**
	 * Static, so it is shared by every Article instance in the process.
	 */
	private static Stack<Article> articles = new Stack<Article>();

	// 判断正在显示的activity
	static Article currArt=null;


	// 记录每篇文章对象
	public HashMap<String, ArticleUtil> articleUtilMap = new HashMap<String, ArticleUtil>();
	/**
	 * Holds the helpers for cid "-50". articleUtilMap holds all others. See
	 * getCurrArticleUtilInstance.
	 */
	public HashMap<String, ArticleUtil> articleUtilMapHS = new HashMap<String, ArticleUtil>();

	/**
	 * Default target category until handlerResave replaces it with the chosen one.
	 */
	public String ResaveToCategoryID ="-1000";
	public String ResaveToCategoryName ="待分类";
	private PayLayout paylayoutview;


	// 区分文章唯一标识
	public String currArticleUtilName=null;




	private CircleArtIntentModel circleArtIntentModel;
	public CircleArtIntentModel getCircleArtIntentModel() {
		return circleArtIntentModel;
	}

	/***
	 * 删除文章消息处理句柄
	 */
	public Handler handlerDeleteCircle = new Handler() {



		public void handleMessage(android.os.Message msg) {
			try {
				// -2000, -1000 and -100 all show the same network message.
				if (msg.what == -2000) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
				} else if (msg.what == -1000) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
				} else if (msg.what == -100) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
				} else if (msg.what == 1) {
					Message message = new Message();
					message.what = 2;
					message.obj = artID;
					// fromPage chooses which list receives message 2 with the deleted article ID.
					// If that list is not open, no list is notified.
					if (circleArtIntentModel.getFromPage().equals("circlesartfolderlist") && CirclesArtFolderList.getCurrInstance() != null) {
						CirclesArtFolderList.getCurrInstance().handlerDelete.sendMessage(message);
					} else if (circleArtIntentModel.getFromPage().equals("circlesartlist") && CirclesArtList.getCurrInstance() != null) {
						CirclesArtList.getCurrInstance().handlerDelete.sendMessage(message);
					}else if(circleArtIntentModel.getFromPage().equals("circlestaskartlistutil")&& CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil!=null){
						CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil.handlerDelete.sendMessage(message);
					}


					// ResaveArtID is a two-way map per user, filled by handlerartidCollection:
					// each article ID points to its resaved copy and the copy points back. Both
					// keys are removed so no half-pair is left. If there is no partner,
					// remove(null) leaves the map unchanged.
					ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
					if (ResaveArtID != null) {
						String ar = ResaveArtID.get(msg.obj.toString());
						ResaveArtID.remove(msg.obj.toString());
						ResaveArtID.remove(ar);
					}
					ShowTiShi("删除成功", 3000);
					// The page closes 2 s after the 3 s success tip appears.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							ClosePage();
						}
					}, 2000);

				} else if (msg.what == 2) {
					ShowTiShi("删除失败", 3000);
					SetButtonEnable(true);
				} else if (msg.what == 12) {
					ShowTiShi("主题已关闭，不能修改", 3000);
					return;
				} else if (msg.what == 13) {
					checkShare();
				}

				/***
				 * 修改文章在编辑框打开
				 */
				else if (msg.what == 11) {
					if (!NetworkManager.isConnection()) {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						return;
					}
					// These three result values mark content that cannot be edited. They are
					// compared as exact strings.
					if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2")) {
						ShowTiShi("该文章无法修改", 3000);
					} else {
						if (articleType.equals("0") || articleType.equals("1")) {
							ArticleUtil articleUtil = Article.this.getCurrArticleUtilInstance(currArticleUtilName,cid);
							// The editor opens only after the article's images have finished
							// downloading.
							if (articleUtil.ImageDownFinished) {
								int isShared = 1;
								// arg1 1 means not shared (0); any other value means shared (1).
								if (msg.arg1 == 1)
									isShared = 0;
								circleArtIntentModel.setIsShared(isShared);
								Intent intent = new Intent();
								intent.putExtra("editType", "2");
								intent.putExtra("artType", articleType);
								// permission must be a numeric string. Otherwise parseInt throws,
								// the catch below swallows it and the editor does not open.
								intent.putExtra("permission", Integer.parseInt(permission));
								intent.putExtra("circle", circleArtIntentModel);
								intent.putExtra("articleUtilName", currArticleUtilName);
								intent.setClass(getActivity(), EditorActivity.class);
								startActivity(intent);
							} else {
								Article.this.ShowTiShi("正在加载正文，请稍后重试", 3000);
							}
						} else {
							ShowTiShi("该文章无法修改", 3000);
						}
					}
				}
			} catch (Exception er) {
				er.printStackTrace();
			}

		};

	};

	public Handler handlerList = new Handler() {

		public void handleMessage(android.os.Message msg) {
		};

	};
	public HashMap<String, String> ResaveArtID = null;
	private String resArtid = "";

	/***
	 * 主题收藏文章处理句柄
	 */
	public Handler handlerResave = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 1) {
					Article.this.userID = Article.this.sh.ReadItem("userid");
					Article.this.UserCodeValue = Article.this.sh.ReadItem("usercode");
					// Remembers which article started the resave, so handlerartidCollection can
					// pair it with the new ID even if artID changes before the reply arrives.
					Article.this.resArtid = Article.this.artID;
					// arg1 carries the target category ID, obj its name and arg2 the type passed
					// to the page script.
					Article.this.ResaveToCategoryID = Integer.toString(msg.arg1);
					Article.this.ResaveToCategoryName = msg.obj.toString();
					int type = msg.arg2;
					ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName,cid);
					if (articleUtil != null)
						articleUtil.myWebViewArt.loadUrl("javascript:resaveArt(\"" + resArtid + "\",\"" + type + "\");");
				}
			} catch (Exception er) {
				er.printStackTrace();
			}

		};

	};

	/***
	 * 收藏成功后记录文章编号对应关系
	 */
	public Handler handlerartidCollection = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 1) {
					if (CommClass.userIDResaveArtID.containsKey(SettingHelper.getUserID())) {
						ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
					} else {
						ResaveArtID = new HashMap<String, String>();
					}

					// Both directions are stored, and existing keys are never overwritten. For
					// example, resaving "100" as "200" adds "200"→"100" and "100"→"200".
					if (!ResaveArtID.containsKey("" + msg.obj.toString())) {
						ResaveArtID.put(msg.obj.toString(), resArtid);
					}
					if (!ResaveArtID.containsKey(resArtid)) {
						ResaveArtID.put(resArtid, msg.obj.toString());
					}
					// The map is written back under the current user ID. This also registers a
					// newly created map that is not yet in CommClass.userIDResaveArtID.
					CommClass.userIDResaveArtID.put(SettingHelper.getUserID(), ResaveArtID);
					// The animation plays only if the page still shows the article that was
					// resaved. If the user has moved to another article, the mapping is still
					// recorded.
					if (resArtid.equals(artID)) {
						ImageAnimation();
					}
				}
			} catch (Exception er) {
				er.printStackTrace();
			}

		};

	};

    public Handler handlerLogin = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Each code resumes the action the user chose before being sent to log in: 1 like,
                // 2 comment, 3 resave, 4 share to circle, 5 flower, 6 download, 7 follow, 8 share
                // to friend.
                case 1: {
                    ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName,cid);
                    if (articleUtil != null)
                        articleUtil.like();/***
                     * 点赞
                     */
                    break;
                }
                case 2:
					ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName,cid);
					if (articleUtil != null)
						articleUtil.discuss();/***
					 * 评论
					 */

					break;
                case 3: { /***
                 * 收藏
                 */
                    Intent intent = new Intent();
                    intent.putExtra("type", "resave");
                    intent.putExtra("showIcon", false);
                    intent.putExtra("title", "选择文件夹");
                    // Opens the folder picker. The chosen folder is expected to come back through
                    // handlerResave.
                    intent.setClass(getContext(), ShareFolderTree.class);
                    startActivity(intent);
                    Article.this.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    break;
                }
                case 4: { /***
                 * 推荐到学习圈
                 */
                    handlerCir.sendEmptyMessage(6/**点击分享直接进入*/);
                    break;
                }
                case 5:/***
                 * 赠送花朵
                 */
                    handlerFlower.sendEmptyMessage(1);
                    break;
                case 6:
                    downloadDocAfterLoginSuccessFul();
                    break;
                case 7:
                    dealFollow();
                    break;
                case 8:
                    shareArtToFriend(null);
                    break;
                default:break;
            }
        }

    };

    public Handler handlerCir = new Handler() {

        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:{/***
                        * 向学习圈推荐文章
                        */
						ArticleUtil articleUtil = Article.this.getCurrArticleUtilInstance(currArticleUtilName,cid);
						if (articleUtil != null) {
							Intent group_data = new Intent();
							group_data.putExtra("groupdata", msg.obj.toString());
							group_data.putExtra("artID", artID);
							group_data.putExtra("artTit", artTit);
							group_data.putExtra("arttype", articleUtil.getArticleModel().getArtType());
							if (circleArtIntentModel != null) {
								group_data.putExtra("oldgroupid", circleArtIntentModel.getGroupID());
								group_data.putExtra("oldtaskid", circleArtIntentModel.getTaskID());
							}
							group_data.putExtra("olduserid", articleUtil.getArticleModel().getAuthorUserID());
							group_data.putExtra("page", "article");
							group_data.setClass(Article.this, CirRecommendList.class);
							startActivity(group_data);
							// Hides the tip layout once the recommend page has been started.
							layout_rel_tishi.setVisibility(View.GONE);
						} else {
							// No helper for the current page is treated as a network failure.
							ShowTiShi("当前网络异常，请稍后重试", 3000);
						}
                        break;
                    }
                    case 2: {      /***
                        * 您目前没有学习圈，不能分享文章，您目前也没有加入
                        */
                        Article.this.ShowTiShi("无法分享，你目前没有加入学习圈", 3000);
                        break;
                    }
                    case 3: {
                        Article.this.ShowTiShi("该文章已被系统私有，不能分享", 3000);
                        break;
                    }
                    case 4: {
                        if (!NetworkManager.isConnection()) {
                            Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        // An empty userID or "0" means not logged in. LoginBack is opened with
                        // type 4, and after login handlerLogin case 4 sends message 6 here, which
                        // resumes the share.
                        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                            Intent intent = new Intent(getContext(), LoginBack.class);
                            intent.putExtra("page", "article");
                            intent.putExtra("type", 4);
                            startActivity(intent);
                            Article.this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                            return;
                        }
                        this.sendEmptyMessage(6);
                        break;
                    }
                    case 5: {
                        Article.this.ShowTiShi("该文章还未同步，暂不能分享", 3000);
                        break;
                    }
                    case 6: {
                        userID = sh.ReadItem("userid");
                        UserInfoModel userInfoModel=new UserInfoController().getDataByUserID(userID);
                        // An account with isValid 0 must verify its phone before sharing, so no
                        // request is made.
                        if(userInfoModel!=null&&userInfoModel.getIsValid()==0){
                            VerificationChoiceDialogCreator.InnerBuilder custom = new VerificationChoiceDialogCreator.InnerBuilder(Article.this.getActivity(),"sharetocircle");
                            custom.setTitle("分享失败")
                                    .setContent("根据国家实名制法规要求，需验\n证手机后才可使用分享功能")
                                    .build().show();
                            return;
                        }
                        if (NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Runs off the main thread and reports only through
                                        // handlerCir. A non-empty grouplist sends code 1 with the
                                        // raw JSON, an empty one sends code 2, and any other
                                        // status is forwarded as the code itself, for example 3 or
                                        // 5. A failed request or an exception sends -2000.
                                        String webData = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=getmylist", true);
                                        if (!webData.equals("-2000")) {
                                            JSONObject jsObjectStatus = new JSONObject(webData);
                                            int StatusValue = jsObjectStatus.getInt("status");
                                            if (StatusValue == 1) {
                                                JSONArray grouList = jsObjectStatus.getJSONArray("grouplist");
                                                if (grouList.length() > 0) {
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = webData;
                                                    handlerCir.sendMessage(message);
                                                } else {
                                                    handlerCir.sendEmptyMessage(2);
                                                }
                                            } else {
                                                handlerCir.sendEmptyMessage(StatusValue);
                                            }
                                        } else {
                                            handlerCir.sendEmptyMessage(-2000);
                                        }
                                    } catch (Exception er) {
                                        er.printStackTrace();
                                        handlerCir.sendEmptyMessage(-2000);
                                    }
                                }
                            });
                        } else {
                            handlerCir.sendEmptyMessage(-1000);
                        }

                        break;
                    }
                    case -1000: {
                        Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    }
                    case -100: {
                        Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    }
                }
            } catch (Exception er) {
                er.printStackTrace();
            }

        }

    };

    /**
     * 显示下载文档确认弹层
     ***/
    Handler handlerShowDownloadDocumentDialog = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // obj must be a boxed Double. This handler has no catch, so any other type
                    // throws on the main thread.
                    double articlePrice = (double) msg.obj;
                    int articleType = msg.arg1;
                    int percentCount = msg.arg2;
                    downloadDocumentDialog = new DownloadDocumentDialog(Article.this, articlePrice, percentCount, articleType,
							new View.OnClickListener() {

								public void onClick(View arg0) {
									// 确定下载
									reduceValueForDownloadDocument();

								}
							});
                    downloadDocumentDialog.show();
                    break;
                }
                case 2: {
                    Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                }
                case 3: {
                    Article.this.ShowTiShi("离线失败", 3000, true);
                    break;
                }
                case 4: {
                    Article.this.ShowTiShi("该文档不允许离线", 3000, true);
                    break;
                }
                case 5: {
                    // Code 5 starts the download directly, without the confirmation dialog.
                    readyDownloadDocument();
                    break;
                }
            }
        }
    };

    /**
     * 处理下载文档的结果
     ***/
    Handler handlerShowDownloadDocument = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1: {

                        // Code 1 means the value was deducted, so the download can start.
                        readyDownloadDocument();
                        break;
                    }
                    case 2: {
                        Article.this.ShowTiShi("对不起你的奉献值不够", 3000, true);
                        break;
                    }
                    case 3: {
                        Article.this
                                .ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    }
                    case 4: {
                        Article.this.ShowTiShi("离线失败", 3000, true);
                        break;
                    }
                    case 5: {
                        Article.this.ShowTiShi("该文档不允许离线", 3000, true);
                        break;
                    }
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    };

	/**
	 * 用户购买文章
	 */
	private String toPayArtID = "";
	private Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 1:
						int type = msg.arg1;
						if (type == 1) {
							ArticleUtil articleUtil = Article.this.getCurrArticleUtilInstance(currArticleUtilName,cid);
							// The pay layout opens only when the reply belongs to the article on
							// screen. A reply for an article the user has paged away from is
							// dropped. If no helper is found, nothing happens.
							if (articleUtil != null) {
								if (toPayArtID.equals(articleUtil.artID)) {
									paylayoutview.show(artID);
								} else {
									return;
								}
							}
						} else {
							// Any other arg1 is re-sent as the message code, so -1 to -5 and -100
							// reach the matching cases below.
							this.sendEmptyMessage(type);
						}
						break;

					case -100:
						Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						break;
					case -1:
						Article.this.ShowTiShi("不可以给自己的文章打赏", 3000, true);
						break;
					case -2:
						Article.this.ShowTiShi("该文章不是原创", 3000, true);
						break;
					case -3:
						Article.this.ShowTiShi("该文章不是公众公开文章", 3000, true);
						break;
					case -4:
						Article.this.ShowTiShi("该文章未通过审核", 3000, true);
						break;
					case -5:
						Article.this.ShowTiShi("该文章已被删除", 3000, true);
						break;
				}
			} catch (Exception er) {
				er.printStackTrace();
			}
		}
	};



	/**
	 * Looks up the page helper for an article. A cid of "-50" reads only articleUtilMapHS and any
	 * other cid reads only articleUtilMap, so a helper stored in the wrong map is not found.
	 * Returns null when the name is absent, and callers must check for that.
	 */
	public ArticleUtil getCurrArticleUtilInstance(String activityName,String cid){
		if(cid!=null&&cid.equals("-50")){
			if(articleUtilMapHS.containsKey(activityName))
				return articleUtilMapHS.get(activityName);
			else
				return null;
		}else {
			if(articleUtilMap.containsKey(activityName))
				return articleUtilMap.get(activityName);
			else
				return null;
		}
	}

	/**
	 * Returns the static currArt, which may be null.
	 */
	public static Article getCurrArticleInstance(){
		return currArt;
	}

	public static Stack<Article> getArticles(){
		return articles;
	}


	public String artID;
	public String artCntResult;

	private DownloadDocumentDialog downloadDocumentDialog;
	private String webSelectValue = "欢迎使用360doc个人图书馆";


}
