/*
 * Runs real-name verification: the user enters a name and ID number, and the pair is sent to
 * JGHttp.identityAuthentication, whose reply comes back on handler. canClickBtn blocks a second
 * request while one is pending, and either reply re-enables it. The dialog closes only on
 * IDENTITY_SUCCESS, so the close icon also waits for the server's answer.
 */
package com.elteria.paysdk.old.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elteria.paysdk.old.common.JGHandlerStatus;
import com.elteria.paysdk.old.common.JGHttp;
import com.elteria.paysdk.old.common.JGUIBase;
import com.elteria.paysdk.util.CommonUtils;

/**
 * Function: 实名认证
 */
public class IdentityUI extends JGUIBase implements View.OnClickListener
{

    private EditText editTextName;  // 姓名
    private EditText editTextIdCode; // 身份证号
    private Button btnConfirm;      // 确定

    private ImageView ivClose;      // 关闭按钮

    private String loginMsg;
    private boolean canClickBtn;    // 点击按钮是否可用

    public IdentityUI(String loginMsg) {
        this.loginMsg = loginMsg;
    }

    @Override
    protected void initview()
    {
        canClickBtn = true;

        ThisDialog = getDialog(mContext, "pld_identity");
        editTextName = ThisDialog.findViewById(getResId(mContext, "id", "pld_identity_editName"));
        editTextIdCode = ThisDialog.findViewById(getResId(mContext, "id", "pld_identity_editIdentityCode"));
        btnConfirm = ThisDialog.findViewById(getResId(mContext, "id", "pld_identity_btnConfirm"));

        ivClose = ThisDialog.findViewById(getResId(mContext, "id", "pld_identity_ivClose"));

    }

    @Override
    protected void initEvent()
    {
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // Both trimmed fields must be non-empty. An empty one shows a toast and leaves the button
        // enabled.
        if(v.getId() == btnConfirm.getId()) { // 提交
            if(canClickBtn) {
                String name = editTextName.getText().toString().trim();
                if(TextUtils.isEmpty(name)) {
                    CommonUtils.showToast(mContext, "姓名不能为空");
                    return;
                }

                String idCode = editTextIdCode.getText().toString().trim();
                if(TextUtils.isEmpty(idCode)) {
                    CommonUtils.showToast(mContext, "身份证不能为空");
                    return;
                }

                // Disabled before the request, so repeated taps send it only once.
                canClickBtn = false;

                JGHttp.getInstance().identityAuthentication(name, idCode, "enter", handler);
            }
        }

        else if(v.getId() == ivClose.getId()) { // 关闭
            if(canClickBtn) {
                canClickBtn = false;

                // Cancelling sends an empty name and ID with the "cancel" action, through the same
                // request and handler as a submit.
                JGHttp.getInstance().identityAuthentication("", "", "cancel", handler);
            }
        }
    }

    /**
     * Any other message code leaves canClickBtn false, which keeps both buttons blocked.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Success both closes the dialog and re-enables the buttons. Failure keeps the
                // dialog open for another try.
                case JGHandlerStatus.IDENTITY_SUCCESS:
                    dismiss();
                    canClickBtn = true;
                    break;
                case JGHandlerStatus.IDENTITY_FAIL:
                    canClickBtn = true;
                    break;
            }
        }
    };

}
