/*
 * Shows the about screen with a feedback box and sends the typed text, tagged with the stored
 * username, once the user is logged in. The server's JSON reply comes back through onFinish, is
 * parsed into a SuggestBean and is reported with alterText.
 */
package com.belnelio.dujiaoshou.ui.home;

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
import frame.util.Log;

public class AboutActivity extends BaseActivity {

	private Button btn_left, btn_right, btn_refer;
	private TextView tv_title;
	private EditText et_suggest;
	private SuggestBean suggestBean;

	@Override
	public void setContentView() {
		setContentView(R.layout.about);
	}

	@Override
	public void initDatas() {
		// Needs initViews to have run first, since tv_title and both header buttons are assigned
		// there; only the left button is shown.
		tv_title.setText(R.string.textabout);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		btn_refer = (Button) findViewById(R.id.btn_refer);
	}

	@Override
	public void setDatas() {
		et_suggest.setText("");
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		btn_refer.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
		// Reloaded on each resume so that a login made on another screen is seen by the check in
		// onClick.
		Constants.username = SharedpreferencesUtil.getUserName(AboutActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refer:
			// An empty stored username means no one is logged in, so the user is asked to log in
			// instead of the feedback being sent.
			if (Constants.username.equals("")) {
				alterText("请先登录！");
			} else {
				Refer();
			}
			break;
		case R.id.btn_left:
			// The left button does not finish this screen; it asks Constants.homeListener to
			// select tab index 0.
			Constants.homeListener.setTabarindex(0);
			break;
		}

	}

	private void Refer() {
		// Feedback is sent only when the field is not empty; the request goes to StartHttp with
		// request code 0 and its reply arrives in onFinish.
		if (!IsEmpty(et_suggest)) {
			Log.e("refer", "refer");
			httpRequestBean = HttpInterface.upLoadYiJianFanKui(Constants.username, et_suggest.getText().toString());
			StartHttp(httpRequestBean, callBack, 0);
		} else {
			alterText(R.string.noinfo);
		}
	}

	public void onFinish(String content) {
		super.onFinish(content);
		// Only code "1" is a success; otherwise the server's message is shown.
		suggestBean = JSONObject.parseObject(content, SuggestBean.class);
		if ("1".equals(suggestBean.code)) {
			alterText("提交成功");
		} else {
			alterText(suggestBean.message);
		}
	}

}
