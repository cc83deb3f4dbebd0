package com.obvetro.client.activity.util;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.adapter.PPTViewPagerAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.photoselector.util.CommonUtils;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.DownloadImgUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.bubble.HighLight;

import java.io.File;
import java.util.ArrayList;
import org.json.JSONObject;

public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    private ImageView imgPrivate, imgOriginal;
    public CacheArtContentModel articleModel;
    public String currArtUserID;
    Article article;
    public Handler handlerShowImage;
    private int iMaxScrollY;
    private long lStartReadTimeStamp;
    RelativeLayout layoutPPT;
    ImageView imageuser;
    private View header;
    ViewPager viewPagerPPT;
    private volatile boolean downloadFinished ; 
    DownloadImgUtil downloadImgUtil; 
    TextView txtPPTNum;
    NestedScrollView svList;
    
    public int iLayoutType; /*1:自己文章 2:他人文章*/
    /**
     * 显示文章页用户头像气泡
     * @param pointView
     */
    public void showBubbleOfUserPhoto(HighLight pointView) {
    	boolean blfirst=false;//是否第一次启动文章页用户头像气泡
    	
    	//判断是否第一次启动
    	if (iLayoutType == 2) {
        	// "2" means the bubble was already shown; it is written in dealAfterAppear. A missing
        	// value is also treated as not first. Only others' articles (iLayoutType 2) can set
        	// blfirst.
        	String strShow = article.sh.ReadItem("Bubble_article_UserPhoto");
        	if (strShow == null || strShow.equals("2")) {
        		blfirst = false;
        	} else {
        		blfirst = true;
        	}
    	}
    	
    	//开始显示气泡
    	MLog.d("cgbubble", "进入显示文章页用户头像气泡");
		try {
		    WindowManager wm = (WindowManager)article.getSystemService(Context.WINDOW_SERVICE);
			int iWidth = wm.getDefaultDisplay().getWidth();
			int iBubbleId = R.layout.bubble_article_userphoto;
			// Here any value other than "0" counts as night mode.
			if(!article.IsNightMode.equals("0"))	//如果是夜间模式
				iBubbleId =R.layout.bubble_article_userphoto_1;
			
			BubbleUtil.showBubbleLeftBottom(pointView, article, iWidth, imageuser, iBubbleId,0, blfirst, -1, -1, new BubbleUtil.IOuterMethod() {
				@Override
				public void dealAfterDisappear() {
					MLog.d("cgbubble", "关闭文章页用户头像气泡");
					MLog.d("cgbubble", "------------------------------------------------------");
					
				}
				
				@Override
				public void dealNotNeedAppear() {
					MLog.d("cgbubble", "不需要显示文章页用户头像气泡");
					MLog.d("cgbubble", "------------------------------------------------------");
				}
				
				@Override
				public void dealAfterAppear() {
			    	MLog.d("cgbubble", "显示完文章页用户头像气泡后修改sh值");
					article.sh.WriteItem("Bubble_article_UserPhoto","2");
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    boolean isDefaultText(TextView tv) {
        try {
            try {
                String str = tv.getText().toString();
                // True only for the three placeholder labels. A failure, such as a null view,
                // returns false.
                if (str.equals("摘自")||str.equals("转自")||str.equals("私有")) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
        }
    }
    /**
     * 计算当前阅读进度（已滚动的最大距离占可滚动高度的比例）
     */
    public float computeReadMaxIndex() {
        try {
            try {
            	//获取可滚动高度
            	int tempheight=header.getHeight()-svList.getHeight();
            	if(tempheight>0)
            		return (float) iMaxScrollY/(float)tempheight;
            	else
            	    return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } finally {
        }
    }
    /**
     * This is shared by all instances. displayArticleImgs and getArticleContent use it without a
     * null check.
     */
    static CacheArtContentController cacheArtContentController;
    /**
     * 检查是否需要上传阅读信息，用于推荐
     */
    private boolean checkNeedToUploadArtInfoForRecommend() {
    	try {
			String strMyUserID = SettingHelper.getInstance().ReadItem("userid");
			// A user ID of "0" means guest mode, which never uploads.
			if (strMyUserID != null && !strMyUserID.equals("0")) {		//非游客模式
				if (!strMyUserID.equals(currArtUserID)) {	//查看非自己的文章
					SystemConfigController controller = new SystemConfigController();
					SystemConfigModel systemConfigModel = controller.getAll();
					if (systemConfigModel != null) {
						int iMaxScroll = systemConfigModel.getArtMaxScroll();
						int iStayTime = systemConfigModel.getArtStayTime();
						// A zero in either threshold turns the recommendation upload off entirely.
						if (iMaxScroll !=0 && iStayTime != 0) {
							float iReadMaxScroll = computeReadMaxIndex() * 100;
							// Integer division truncates the elapsed time to whole seconds.
							long iReadedTime = (System.currentTimeMillis() - lStartReadTimeStamp) / 1000;	//秒
							MLog.d("zeroRecommend", "你已经阅读到了：" + iReadMaxScroll);
							MLog.d("zeroRecommend", "开始时间：" + lStartReadTimeStamp);
							MLog.d("zeroRecommend", "你阅读了：" + iReadedTime + "秒");
							// The read ratio is a percentage (0–100) and the time is in whole
							// seconds. For example, with thresholds of 60 and 30, reading 75% for
							// 45 seconds passes.
							if (iReadMaxScroll >= iMaxScroll && iReadedTime >= iStayTime) {
								MLog.d("zeroRecommend", "条件均满足");
								return true;
							} else {
								MLog.d("zeroRecommend", "条件不满足");
								return false;
							}
						} else {
							MLog.d("zeroRecommend", "限额时间均为0");
							return false;
						}
					} else {
						MLog.d("zeroRecommend", "无记录,SystemConfigModel is null");
						return false;
					}
				} else {
					MLog.d("zeroRecommend", "观看用户自己的文章");
					return false;
				}
			} else {
				MLog.d("zeroRecommend", "游客模式");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    /**
     * 上传文章阅读信息，用于推荐
     */
    private void uploadArtInfoForRecommend() {
        try {
            if (NetworkManager.isConnection()) {
            	// The upload path needs the cache helper, so it is opened on first use.
            	if (((Article) article).cache == null) {
    				((Article) article).cache = SQLiteCacheStatic.GetSQLiteHelper();
    			}
				String firstartid = null;
				String readroomclassid = null;
				String RecommendArt1 = null;
				String RecommendArt2 = null;
				String artAinfResult = article.artAinfResult;//文章推荐页面接口返回内容
				if (!TextUtils.isEmpty(artAinfResult)) {
					JSONObject artAinfJson = new JSONObject(artAinfResult);
					firstartid = artAinfJson.has("firstartid") ? artAinfJson.getString("firstartid") : null;
					readroomclassid = artAinfJson.has("readroomclassid") ? artAinfJson.getString("readroomclassid") : null;
					RecommendArt1 = artAinfJson.has("RecommendArt1") ? artAinfJson.getString("RecommendArt1") : null;
					RecommendArt2 = artAinfJson.has("RecommendArt2") ? artAinfJson.getString("RecommendArt2") : null;
				}
				// Values from the model overwrite those parsed from artAinfResult. The JSON values
				// are used only when there is no model.
				if (articleModel != null) {
					firstartid = articleModel.getFirstArtID();
					readroomclassid = articleModel.getReadroomClassID();
					// A class ID of "-1" is sent to the server as "0".
					if (readroomclassid.equals("-1")) {
						readroomclassid = "0";
					}
					RecommendArt1 = articleModel.getRecommendArt1();
					RecommendArt2 = articleModel.getRecommendArt2();
				}
				// These are final copies because the anonymous Runnable can only capture
				// effectively final locals.
				final String strFirstArtIDFinal = firstartid;
				final String strReadRoomClassIDFinal = readroomclassid;
				final String strRecommendArt1Final = RecommendArt1;
				final String strRecommendArt2Final = RecommendArt2;
				// The request is sent only when all four values are non-null. Empty strings still
				// go through.
				if (strFirstArtIDFinal != null && strReadRoomClassIDFinal != null && strRecommendArt1Final != null && strRecommendArt2Final !=null) {
	                MyApplication.executeInThreadPool(new Runnable() {
	                    @Override
	                    public void run() {
	            			String api = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=readart" +
									"&faid=" + strFirstArtIDFinal +
									"&classid=" + strReadRoomClassIDFinal +
									"&reart1=" + strRecommendArt1Final +
									"&reart2=" + strRecommendArt2Final;
	    					// The response is only logged. Nothing depends on it.
	    					String strJsonNew = RequestServerUtil.GetDataString(api, true);
	    					MLog.d("zeroRecommend", "调用接口，返回值" + strJsonNew);
	                    }
	                });
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * 显示文章中的图片
	 */
	public void displayArticleImgs() {
		try {
			CacheArtContentModel articleModel = this.articleModel;
			if (articleModel != null) {
				MLog.d("zeroccc", "getImgDownloadStatus:" + articleModel.getImgDownloadStatus());
				MLog.d("zeroccc", "getLocalImgUrl:" + articleModel.getLocalImgUrl());
				MLog.d("zeroccc", "getDownloadStatus:" + articleModel.getDownloadStatus());
				if (!TextUtils.isEmpty(articleModel.getLocalImgUrl())&& LocalStorageUtil.isAllowedDownloadImg()) {
					MyApplication.executeInThreadPool(() -> {
						try {
							// Reset before each download. The field is volatile because this runs
							// on a pool thread while other threads read the flag.
							downloadFinished = false;
							downloadImgUtil = new DownloadImgUtil((index, imgUrl, originalImgUrl, status) -> {
								MLog.d("zeroccc", "原始图片：" + originalImgUrl + " 下载状态：" + status + " 下载后图片：" + imgUrl);
								Message message = new Message();
								message.what = 1;
								// The handler expects what=1, arg1 = article ID, arg2 = image
								// index and obj = image path.
								message.arg1 = articleModel.getArticleID();
								message.arg2 = index;
								message.obj = imgUrl;
								// While offline, images still at a remote URL are not posted.
								// Local paths are always posted.
								if (NetworkManager.isConnection() || !imgUrl.startsWith("http")) {
									handlerShowImage.sendMessage(message);
								}
							});
							// The cache is measured before and after the download, and only the
							// growth is added to localCacheSize. For example, 2,000,000 before and
							// 2,500,000 after adds 500,000.
							long localSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID());
							ReturnModel returnModel = downloadImgUtil.downloadArtImg(Integer.toString(articleModel.getArticleID()),
									articleModel.getLocalImgUrl(), articleModel.getSourceUrl(), 2);
							localSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID()) - localSize;
							String textSize = SettingHelper.getInstance().ReadItem("localCacheSize");
							// A missing setting counts as 0. The total is stored as a float
							// string, such as "500000.0".
							float totalSize = Float.parseFloat(textSize == null ? "0" : textSize) + localSize;
							SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(totalSize));
							//图片全部下载完成后状态改为1
							if (returnModel.getStatus() == 1) {
								// The database and the in-memory model are updated together so
								// both agree.
								cacheArtContentController.updateImgDownloadStatus(articleModel.getArticleID(), 1);
								articleModel.setImgDownloadStatus(1);
							}
							cacheArtContentController.updateLocalImgUrl(articleModel.getArticleID(), String.valueOf(returnModel.getHashMap().get("imgPaths")));
							articleModel.setLocalImgUrl(String.valueOf(returnModel.getHashMap().get("imgPaths")));
							downloadFinished = true;
							MLog.d("zeroccc", "downloadFinished:" + articleModel.getLocalImgUrl());
						} catch (Exception e) {
							e.printStackTrace();
						}
					});
				} else {
					// When images can't or needn't be downloaded, mark the download done at once
					// and show whatever is cached locally.
					downloadFinished = true;
					displayLocalImgs(articleModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public void displayLocalImgs(CacheArtContentModel articleModel) {
        if (articleModel != null) {
            try {
                String strArtImgList = articleModel.getLocalImgUrl();
                if (!strArtImgList.trim().equals("")) {
                    // Paths are comma-separated. Position i becomes arg2, so the order must match
                    // the image order in the article.
                    String[] strImgArr = strArtImgList.split(",");
                    for (int i = 0; i < strImgArr.length; i++) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = Integer.parseInt(String.valueOf(articleModel.getArticleID()));
                        message.arg2 = i;
                        message.obj = strImgArr[i];
                        //网络图片只在允许下载图片时显示
                        if (strImgArr[i].startsWith("http")) {
                            if (LocalStorageUtil.isAllowedDownloadImg()) {
                                handlerShowImage.sendMessage(message);
                            }
                        } else {
                            handlerShowImage.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	public String getArticleContent() {
		String strArtContent = "";
		try {
			try {
				MLog.d("cgeditor", "获取文件内容：");
				if (articleModel != null) {
					MLog.d("cgeditor", "articleModel 非空：");
					String strLocalArtUrl = articleModel.getLocalArtUrl();
					// Returns "" when there is no model, no readable file, or an error occurs.
					File tempFile = new File(strLocalArtUrl);
					if(tempFile.exists()){	//获得文章内容
						strArtContent = LocalStorageUtil.ReadTxtFile(tempFile);
						MLog.d("cgeditor", "读取文件："+strLocalArtUrl+" 读取结果："+strArtContent);
					} else {
						MLog.d("cgeditor", "文件不存在"+strLocalArtUrl);
						//360docClientEdit下的文件不存在时，改用缓存记录中的路径读取
						if (strLocalArtUrl.indexOf("360docClientEdit") > -1) {
							CacheArtContentModel mdl = cacheArtContentController.getCacheArtContentModelByArtID(articleModel.getArticleID());
							if (mdl != null) {
								String url = mdl.getLocalArtUrl();
								tempFile = new File(url);
								if (tempFile.exists()) {
									strArtContent = LocalStorageUtil.ReadTxtFile(tempFile);
									MLog.d("cgeditor", "读取文件："+url+" 读取结果："+strArtContent);
								}
							}
						}
					}
				} else {
					MLog.d("cgeditor", "articleModel 空：");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
		return strArtContent;
	}
    //显示上传的ppt文件
    public void displayPPTDocument(String strImgUrls) {
    	try {
    		// Without image URLs, show the refresh view instead of the slides.
    		if (TextUtils.isEmpty(strImgUrls)) {
    			MLog.d("cgeditor", "showRefreshView4");
    			article.showRefreshView(true);
    			return;
    		}
    		int iPadding = 30;
    		int screenWidth = CommonUtils.getScreenSizeWidth(article);
    		int iViewPagerWidth = screenWidth - DensityUtil.dip2px(article, iPadding);
    		// Keep a 4:3 aspect ratio. The division by 4 happens first, so the result is
    		// truncated. For example, a 1080 px screen with 30dp at density 3 (90 px) gives a
    		// width of 990 and a height of 990/4*3 = 741.
    		int iViewpagerHeight = iViewPagerWidth/4*3;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPagerPPT.getLayoutParams();
			params.height = iViewpagerHeight;
			viewPagerPPT.setLayoutParams(params);
    	    layoutPPT.setVisibility(View.VISIBLE);
		    String[]arrUrls = strImgUrls.split(",");
		    ArrayList<String> arrayImgUrls = new ArrayList<>();
		    for (int i = 0; i < arrUrls.length; i++) {
		    	// Empty entries are skipped so that ",," does not create blank pages. If every
		    	// entry is empty, the label reads "1/0页".
		    	if (!TextUtils.isEmpty(arrUrls[i])) {
		    		arrayImgUrls.add(arrUrls[i]);
				}
			}
		    txtPPTNum.setText("1/"+arrayImgUrls.size()+"页");
		    PPTViewPagerAdapter mViewPager = new PPTViewPagerAdapter(arrayImgUrls,article);
    		viewPagerPPT.setAdapter(mViewPager);
    		viewPagerPPT.setOnPageChangeListener(
    				new ViewPager.OnPageChangeListener() {
    					@Override
    					public void onPageSelected(int i) {
    						// The page index is 0-based and is shown 1-based.
    						txtPPTNum.setText((i+1) + "/"+arrayImgUrls.size()+"页");
    					}
    					@Override
    					public void onPageScrolled(int arg0, float arg1, int arg2) {
    					}
    					@Override
    					public void onPageScrollStateChanged(int arg0) {
    					}
    				}
    				);
		} catch (Exception e) {
			e.printStackTrace();
			MLog.d("cgeditor", "showRefreshView5");
			article.showRefreshView(true);
		}
    }
    
    public void displayPrivateIco(){
        //如果是私有，显示图标
        try {
            // Only "1" selects the night icon here.
            if (article.IsNightMode.equals("1")) {
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
            } else {
                imgPrivate.setImageResource(R.drawable.article_icon_private);
            }
            imgPrivate.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayOriginalIco() {
        try {
            // With no model, the icon is left as it was.
            if (articleModel == null) return;
            String strOriginal = articleModel.getIsOriginal();

            if (iLayoutType == 1) {//自己文章
                if (strOriginal.equals("1")) { //原创直接显示
                    if (article.IsNightMode.equals("1")) {
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else if (strOriginal.equals("2")) { //申请原创
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userinfoModel = userInfoController.getDataByUserID(article.sh.ReadItem("userid"));
                    if (userinfoModel != null && userinfoModel.getOriginalUserType() == 1) { //是原创用户的，显示原创
                        if (article.IsNightMode.equals("1")) {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                        } else {
                            imgOriginal.setImageResource(R.drawable.article_icon_original);
                        }
                    } else {//未获取原创权限，显示小问号
                        if (article.IsNightMode.equals("1")) {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_check_1);
                        } else {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_check);
                        }
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else {
                    imgOriginal.setVisibility(View.GONE);
                }
            } else {
                // For others' articles, only "1" shows the icon. Any other value hides it.
                if (strOriginal.equals("1")) { //原创直接显示
                    if (article.IsNightMode.equals("1")) {
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else {
                    imgOriginal.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public void setResourceByIsNightMode() {
		try {
			setThemeByUtil(article.articleEyeMode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
