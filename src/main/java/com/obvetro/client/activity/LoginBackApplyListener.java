/*
 * Handles the buttons of a choice dialog shown from LoginBack. The left button opens
 * BrowserActivity on an apply page whose usercode parameter carries uCode, and the centre and
 * right buttons only return false.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;

import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class LoginBackApplyListener implements OnChoiceDialogClickListener {
  final LoginBack loginBack;
  final String uCode;

  LoginBackApplyListener(LoginBack loginBack, String uCode) {
    this.loginBack = loginBack;
    this.uCode = uCode;
  }

  @Override
  public boolean onLeftClick(String value) {
    Intent i = new Intent();
    i.setClass(loginBack.getActivity(), BrowserActivity.class);
    i.putExtra("frompage", "hyperlink");
    // Uri.encode escapes the code, so characters such as & or spaces cannot break the query
    // string.
    i.putExtra("url","https://www.docsite.example/apply/apply.aspx?usercode=" + Uri.encode(uCode));
    loginBack.startActivity(i);
    return false;
  }

  @Override
  public boolean onCentreClick() {
    return false;
  }

  @Override
  public boolean onRightClick(String value) {
    return false;
  }
}
