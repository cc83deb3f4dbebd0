/*
 * Receives Xiaomi push command results and, after a successful register command, passes the first
 * command argument to UploadTokenUtil as the manufacturer token with type 3.
 */
package com.obvetro.client.push;

import android.content.Context;

import com.obvetro.client.push.util.UploadTokenUtil;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MyMiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // The base receiver handles the result first.
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // cmdArg is null when arguments are absent or empty, and that null is still passed on
        // after a successful register.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {

                //自定义上传Token
                UploadTokenUtil.INSTANCE.setManufacturerToken(cmdArg);
                UploadTokenUtil.INSTANCE.setManufacturerType(3);
                UploadTokenUtil.INSTANCE.upload();
            }
        }
    }
}
