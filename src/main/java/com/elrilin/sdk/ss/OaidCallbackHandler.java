package com.elrilin.sdk.ss;

import android.text.TextUtils;

import com.elrilin.sdk.client.ConfigHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Answers the MSA SDK's IIdentifierListener.OnSupport(boolean, IdSupplier): keeps the OAID it gives.
public class OaidCallbackHandler implements InvocationHandler {
  private final ConfigHelper configHelper;

  public OaidCallbackHandler(ConfigHelper configHelper) {
    this.configHelper = configHelper;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    switch (method.getName()) {
      case "equals":
        return proxy == args[0];
      case "hashCode":
        return System.identityHashCode(proxy);
      case "toString":
        return "OaidCallbackHandler";
    }
    if ("OnSupport".equalsIgnoreCase(method.getName()) && args != null && args.length > 1 && args[1] != null) {
      Object oaid = method.getParameterTypes()[1].getMethod("getOAID").invoke(args[1]);
      if (oaid != null && !TextUtils.isEmpty(oaid.toString())) {
        configHelper.setOaid(oaid.toString());
      }
    }
    return null;
  }
}
