/*
 * Checks a user name and password with the server and remembers them on success. onClick validates
 * the two fields, then sends the trimmed values together with the device's ANDROID_ID. onFinish
 * reads the same stored values to save them through SharedpreferencesUtil.saveUser and to set
 * Constants.username, then closes the screen.
 */
package com.belnelio.dujiaoshou.ui.login;

import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.SuggestBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import frame.http.HttpInterface;

public class LoginActivity extends BaseActivity {
	private Button btn_left, btn_right, btn_login;
	private TextView tv_title;
	private EditText et_username, et_password;
	/**
	 * Set just before the request and read back in onFinish. They hold what was sent, not what the
	 * fields show when the answer arrives.
	 */
	private String user, pwd;

	@Override
	public void setContentView() {
		setContentView(R.layout.login);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void initDatas() {
		tv_title.setText("登录");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_login:
			if (IsEmpty(et_username) || IsEmpty(et_password)) {
				alterText("用户名和密码不能为空");
			} else {
				user = et_username.getText().toString().trim();
				pwd = et_password.getText().toString().trim();
				// The ANDROID_ID secure setting is sent as macid. A null value becomes an empty
				// string, so the request always gets a string.
				String macid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				if (macid == null) {
					macid = "";
				}
				StartHttp(HttpInterface.login(user, pwd, macid), callBack, 0);
			}
			break;
		}
	}

	@Override
	public void onFinish(String content) {
		super.onFinish(content);
		SuggestBean bean = JSONObject.parseObject(content, SuggestBean.class);
		// Only code "1" counts as success. Any other code shows the server's message and keeps the
		// screen open for another try.
		if ("1".equals(bean.code)) {
			SharedpreferencesUtil.saveUser(this, user, pwd);
			Constants.username = user;
			alterText("登录成功");
			finish();
		} else {
			alterText(bean.message);
		}
	}
}
