/*
 * Login screen that checks that the user name and password fields are not empty, sends them
 * through actionPerformed, and on a normal reply merges the returned account fields into the
 * stored UserInfo. The submit button reaches getLoginStatus through its @Action binding: doAction
 * starts the request, and handleResult receives the reply. On success it records the id in the
 * static userId, registers that id as the JPush alias, clears both fields, opens
 * HomePageController and calls back(). The lifecycle callbacks pass resume and pause on to JPush
 * and set the static isForeground flag.
 */
package com.evtezo.tp.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.bto.login.LoginPrefsession;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.controller.homepage.HomePageController;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.ActionButton;

import java.util.Set;

/*
 * 进入软件时的初始界面,此处所做的主要工作就是输入用户名和密码，获取登录的应答码，若状态是正常则登陆成功，
 * 否则弹出消息，提醒登陆失败。
 */
public class LoginViewController extends Controller_Activity implements View.OnClickListener {

    /**
     * Static, so it is readable without an instance; it is set true in onStart and cleared only in
     * onDestroy, so it stays true while the screen is stopped.
     */
    public static boolean isForeground = false;

    /**
     * Static and shared by every instance; it is written by handleResult on each successful login
     * and by setUserId, read by getUserId_2, and used as the push alias.
     */
    public static String userId;// 登录成功后，将用户的id保存下来
    ActionButton IB_submit;

    TextView IB_remember;
    EditText IB_username, IB_password;// 输入框

    @Override
    public void initView() {
        // 忘记密码,点击弹出toast
        IB_remember.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    // 动作监听，如果遗忘密码的话弹出密码要求
    @Override
    public void onClick(View v) {
        // Only IB_remember is registered with this listener in initView, so it is the only view
        // checked here.
        if (v.equals(IB_remember))
            showCentenrToast("密码为身份证后六位");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(L.TAG, "Login  onCreate()");
        setContentView(R.layout.login1);
        dynBind();
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.d(L.TAG, "Login onStart()");
        isForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d(L.TAG, "Login  onResume()");
        // JPush is told of resume and pause in step with the activity's own lifecycle callbacks.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.d(L.TAG, "Login  onPause()");
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d(L.TAG, "Login onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
        L.d(L.TAG, "Login onDestroy()");
    }

    // action声明，声明了登陆界面的ActionBundle格式和与后台交互的登录请求url，由IB_submit触发

    /**
     * 功能：获取登录的状态，如果是正常，则登陆成功， 否则失败
     */
    @Action(actionListener = "IB_submit", url = "https://campus.example/clientapi.php/account/login")
    public ActionDeal<LoginPrefsession> getLoginStatus = new ActionDeal<LoginPrefsession>() {

        @Override
        public void doAction() {
            if (IB_username.getText().toString() != null && !IB_username.getText().toString().equals("")) {
                if (IB_password.getText().toString() != null && !IB_password.getText().toString().equals("")) {
                    showDefaultWaitDialog();
                    // Each field value is followed by its parameter name, so the user name goes
                    // under userName and the password under userPwd; the wait dialog opened just
                    // above is closed by handleResult on either outcome.
                    actionPerformed(this, new ParameterMap(IB_username.getText().toString(), "userName",
                            IB_password.getText().toString(), "userPwd"));
                } else {
                    showCentenrToast("密码不能为空");
                }
            } else {
                showCentenrToast("用户名不能为空");
            }
        }

        // 如果正常，则保存用户信息并登陆成功，否则弹出状态信息，提示登陆失败
        @Override
        public void handleResult(ActionBundle<LoginPrefsession> acitonBundle) {
            // On failure the server message is logged and shown as a toast, and both fields keep
            // their text so the user can retry.
            if (acitonBundle.isNomal == false) {
                L.d(L.TAG, acitonBundle.msg);
                hideWaitDialog();
                showCentenrToast(acitonBundle.msg);
            } else {
                // An existing stored UserInfo is updated in place, so values not set here, such as
                // the push count, survive a re-login; a fresh UserInfo is created only when none
                // is stored.
                UserInfo user = Preference.getUserInfo();
                if (user == null) {
                    user = new UserInfo();
                    user.setFu_id(acitonBundle.data.getFu_id());
                    user.setStudentName(acitonBundle.data.getStudentName());
                    user.setUserName(acitonBundle.data.getUserName());
                    user.setHeadPicture(acitonBundle.data.getHeadPicture());

                    user.setHeadPictureFlag(acitonBundle.data.getHeadPictureFlag());
                    user.setNickName(acitonBundle.data.getNickName());
                    userId = acitonBundle.data.getFu_id();
                    Preference.setUserInfo(user);
                } else {
                    // 换了用户登录时清零推送数
                    if (!acitonBundle.data.getFu_id().equals(user.getFu_id())) {
                        user.setPushNum(0);
                    }
                    user.setFu_id(acitonBundle.data.getFu_id());
                    user.setStudentName(acitonBundle.data.getStudentName());
                    user.setUserName(acitonBundle.data.getUserName());
                    user.setHeadPicture(acitonBundle.data.getHeadPicture());

                    user.setHeadPictureFlag(acitonBundle.data.getHeadPictureFlag());
                    user.setNickName(acitonBundle.data.getNickName());
                    userId = acitonBundle.data.getFu_id();
                    Preference.setUserInfo(user);
                }
                hideWaitDialog();

                // This must run after userId is assigned above, because the alias is read from
                // that static field; the callback only logs the result code and alias.
                JPushInterface.setAlias(LoginViewController.this, LoginViewController.userId, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        L.d(L.TAG + "Login", String.valueOf(responseCode) + "-------------" + alias);
                    }
                });

                // The fields are cleared before leaving, and back() runs only after
                // HomePageController has been started.
                IB_username.setText("");
                IB_password.setText("");
                Intent intent = new Intent(LoginViewController.this, HomePageController.class);
                startActivity(intent);
                LoginViewController.this.back();
            }
        }
    };

    /**
     * Returns the static userId, which is null until a login succeeds or setUserId is called.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String id) {
        LoginViewController.userId = id;
    }
}
