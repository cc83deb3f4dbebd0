/*
 * Offers to add the open book to the user's collection and performs that request when the user
 * confirms. run finishes the activity at once for user ID "0", a missing model or book, or a book
 * whose favorite flag is non-zero; otherwise it shows a two-button dialog. Cancel and the back key
 * finish the activity, while the confirm button calls addFavorite. addFavorite sends the request
 * on the thread pool and handles the response on the UI thread. Only a status of 1 marks the book
 * favorited, announces it on the EventBus and finishes the activity.
 */
package org.geometerplus.android.fbreader;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShowAddFavoriteAction extends FBAndroidAction {
    ShowAddFavoriteAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {
        try{
            //如果是游客模式就不弹出提示框
            if (this.BaseActivity.userID.equals("0") ||Reader.Model==null||Reader.Model.Book==null|| Reader.Model.Book.getIsFavorite()!=0) {
                this.BaseActivity.finish();
                return;
            }
            // The anonymous subclass makes the back key finish the activity too, before the
            // dialog's own key handling runs.
            final ChoiceDialog dialog=new ChoiceDialog(BaseActivity){
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        BaseActivity.finish();
                    }
                    return super.onKeyDown(keyCode, event);
                }
            };
            dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String contentText) {
                    BaseActivity.finish();
                    return false;
                }

                @Override
                public boolean onRightClick(String contentText) {
                    // Confirming does not finish the activity here; addFavorite finishes it on
                    // success or when offline.
                    addFavorite();

                    return false;
                }

                @Override
                public boolean onCentreClick() {

                    return false;
                }
            });
            dialog.setTitle("喜欢本书就加入馆藏吧");
            dialog.setContentText1("下次阅读更方便");
            dialog.setLeftText("取消").setTextColor(Color.BLACK);
            dialog.setRightText("加入馆藏").setTextColor(0xff11D16D);
            dialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    private void addFavorite(){
        try {
            // When offline, the activity finishes without a request and the progress dialog is
            // never shown.
            if (!NetworkManager.isConnection()) {
                this.BaseActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                this.BaseActivity.finish();
            } else {
                final MyProgressDialog myProgressDialog = new MyProgressDialog(BaseActivity);
                myProgressDialog.setContents("处理中", "加入失败", "加入成功");
                myProgressDialog.setState(MyProgressDialog.STATE.loading);
                myProgressDialog.show();
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestUrl = BaseActivity.getString(R.string.app_product_api_host)+"/ajax/mybook.ashx?";
                            String param = CommClass.urlparam + "&op=favoriteproduct&productid=" + Reader.Model.Book.getProductID();
                            String responeBody = RequestServerUtil.GetDataStringWithHost(requestUrl + param,true);
                            // An empty body or "-2000" skips parsing and only dismisses the
                            // progress dialog, leaving the reader open.
                            if (!TextUtils.isEmpty(responeBody) && !responeBody.equals("-2000")) {
                                JSONObject tempDataResultJsonObj = new JSONObject(responeBody);

                                // getInt throws when status is missing, which lands in the outer
                                // catch and dismisses the progress dialog.
                                final int status = tempDataResultJsonObj.getInt("status");
                                BaseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The local flag is set first, so a later run sees the
                                            // book as favorited and finishes without prompting.
                                            if (status == 1) {//成功
                                                Reader.Model.Book.setIsFavorite(1);
                                                myProgressDialog.setState(MyProgressDialog.STATE.success);
                                                // Success shows for 500 ms before the activity
                                                // finishes, while the EventBus post with code 33 and
                                                // the book happens at once, before that delay ends.
                                                myProgressDialog.dismissAfter(500,() -> {
                                                    BaseActivity.finish();
                                                });
                                                EventBus.getDefault().post(new EventModel<>(33,Reader.Model.Book));
                                            } else if (status == -100) {
                                                // For this status and 10001 the progress dialog
                                                // closes but the activity stays open.
                                                myProgressDialog.dismiss();
                                                BaseActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            } else if (status == 10001) {
                                                myProgressDialog.dismiss();
                                                // Unlike the translate action, this server message
                                                // is URL-decoded before display.
                                                String message = Uri.decode(tempDataResultJsonObj.getString("message"));
                                                BaseActivity.ShowTiShi(message, 3000);
                                            }
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                BaseActivity.runOnUiThread(() -> {
                                    myProgressDialog.dismiss();
                                });
                            }
                        }catch (Exception ex){
                            // Network and JSON errors end here: the progress dialog is dismissed
                            // on the UI thread and the activity stays open.
                            ex.printStackTrace();
                            BaseActivity.runOnUiThread(() -> {
                                myProgressDialog.dismiss();
                            });
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
