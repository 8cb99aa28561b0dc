/*
 * Builds the dialog from resources looked up by name through ResUtils, so those layout, id and
 * string names must exist in the app. The submit handler reads the three trimmed fields, checks
 * them in order, and either shows a toast for the first problem and stays open, or submits them
 * under RealNameUtils.getUserId(). The dialog closes only from the kit's callback, after the
 * listener has been told.
 */
package com.syverel.librealnamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.syverel.librealnamesdk.RealNameUtils;
import com.syverel.librealnamesdk.listener.RealNameListener;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.entities.IdentificationInfo;

import java.util.regex.Pattern;

/**
 * 实名认证窗口: 姓名, 身份证号, 手机号. 表单有误时提示且不提交; 否则为当前用户提交给 AntiAddictionKit,
 * 成功报 2101, 被拒报 2102, 然后关闭.
 */
public class RealNameAndPhoneDialog {
    private static final String TAG = "Anti RealNameDialog:";
    /** 18位身份证号: 17位数字加一位数字或X. */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");

    public static void openRealNameAndPhoneDialog(final Activity activity, final RealNameListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(ResUtils.getString(activity, "realname_title"));
        dialog.setContentView(ResUtils.getLayout(activity, "dialog_realname_and_phone"));
        // Only the submit button has a handler. If the dialog is cancelled another way, the
        // listener is never called.
        dialog.findViewById(ResUtils.getId(activity, "btn_realname_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = text(dialog, "edt_realname_name");
                String idCard = text(dialog, "edt_realname_idcard");
                String phone = text(dialog, "edt_realname_phone");
                // Values arrive trimmed from text(), so a field of only spaces counts as empty.
                String error = check(name, idCard, phone);
                if (error != null) {
                    // check returns a string resource name, which is turned into an id and then
                    // into text for the toast.
                    ContextUtils.showToast(activity, activity.getString(ResUtils.getString(activity, error)));
                    return;
                }
                // The listener gets 2101 with the returned info's text, or 2102 with the error's
                // text, and is always told before dismiss.
                AntiAddictionKit.submitUserIdentifyInfo(RealNameUtils.getUserId(), name, idCard, phone,
                        new Callback<IdentificationInfo>() {
                            @Override
                            public void onSuccess(IdentificationInfo data) {
                                listener.onResult(2101, data.toString());
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.d(TAG, "submit onError:" + throwable);
                                listener.onResult(2102, throwable.toString());
                                dialog.dismiss();
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * 第一个错误提示的字符串名, 表单无误时为 null.
     */
    private static String check(String name, String idCard, String phone) {
        // Checks run in field order and stop at the first failure. For example, name "A", id "123"
        // and an empty phone give the id format message, not the phone one.
        if (name.isEmpty()) {
            return "realname_name_null_tips";
        } else if (idCard.isEmpty()) {
            return "realname_idcard_null_tips";
        } else if (!ID_CARD.matcher(idCard).matches()) {
            return "realname_idcard_format_wrong_tips";
        } else if (phone.isEmpty()) {
            return "realname_phone_null_tips";
        } else if (!Utils.isPhoneNumber(phone)) {
            return "phone_format_wrong_tips";
        }
        return null;
    }

    private static String text(Dialog dialog, String id) {
        EditText editText = dialog.findViewById(ResUtils.getId(dialog.getContext(), id));
        // An EditText with this id name must be in the layout; its text is trimmed at both ends.
        return editText.getText().toString().trim();
    }
}
