/*
 * Drives one screen that either registers a new account or resets a forgotten password, chosen by
 * the activity's boolean "isRegister" extra, which defaults to true. onCreateView inflates the
 * layout once and caches it; init then shapes the UI for the chosen mode, and onClick routes each
 * button to a mode-specific request. Each submit validates the form fields in a fixed order, posts
 * them as name/value pairs through ApiClient, and acts only in onResultSuccess. A successful
 * registration also saves the credentials locally and registers an IM account through the
 * loginConfig that onResume refreshes.
 */
package com.norsaza.luckmom.pregnant.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.activity.WebActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.im.RegisterTask;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description:注册 / 找回密码
 */
public class MainRegisterFragment extends Fragment implements View.OnClickListener{
	/**我的view*/
	private View rootView;
	
	public LMApplication appContext;  
	
	
	/**电话号码*/
	private EditText edtTxt_telephone;
	/**密码*/
	private EditText edtTxt_password;
	/**验证码*/
	private EditText edtTxt_verifyCode;
	/**获取验证码*/
	private Button btn_getCode;
	/**是否同意相关协议约定*/
	private CheckBox cb_agree;
	/**返回*/
	private ImageButton ib_back;
	/**服务条款文本*/
	private TextView txt_terms;
	/**是否同意相关协议，协议约定父类布局*/
	private RelativeLayout realive_agree;
	/**注册按钮*/
	private Button btn_register;
	/**注册标题*/
	private TextView title_resetPwd; 
	
	/**登陆*/
	private TextView register_tv_login;
	/**隐私协议*/
	private TextView register_agreement;
	
	/**是否为注册*/
	private boolean isRegister;
	
	/**
	 * Replaced from the application on every onResume; the registration success callback
	 * overwrites its username and password before passing it to RegisterTask.
	 */
	private LoginConfig loginConfig;
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view is requested again, the cached rootView is detached from its previous
		// parent, because a view that already has a parent cannot be added to another container;
		// initView and init run only on the first inflation.
		if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
            	parent.removeView(rootView);
            }
        } else {
        	rootView = inflater.inflate(R.layout.activity_register, null);
        	initView();
        	init();
        }
	    return rootView;
	  }
	
	 
	 /**
	  * Looks up every widget in rootView, so it must run after inflation, and registers this
	  * fragment as the click handler for each clickable one.
	  */
	 private void initView() {
			edtTxt_telephone = (EditText)rootView.findViewById(R.id.register_telephone);
			edtTxt_password = (EditText)rootView.findViewById(R.id.register_password);
			edtTxt_verifyCode = (EditText)rootView.findViewById(R.id.register_inputVerifyCode);
			btn_getCode = (Button)rootView.findViewById(R.id.register_getVerifyCode);
			cb_agree = (CheckBox)rootView.findViewById(R.id.register_agreeCheckbox);
			txt_terms = (TextView)rootView.findViewById(R.id.register_terms);
			realive_agree = (RelativeLayout)rootView.findViewById(R.id.realive_agree);
			
			btn_register = (Button)rootView.findViewById(R.id.register_register);
			title_resetPwd = (TextView)rootView.findViewById(R.id.register_style_title);
			
			register_tv_login = (TextView)rootView.findViewById(R.id.register_tv_login);
			register_agreement = (TextView)rootView.findViewById(R.id.register_agreement);
			
			ib_back = (ImageButton)rootView.findViewById(R.id.ib_back);
			
			//设置监听
			btn_getCode.setOnClickListener(this);
			btn_register.setOnClickListener(this);
			txt_terms.setOnClickListener(this);
			btn_register.setOnClickListener(this);
			
			register_tv_login.setOnClickListener(this);
			register_agreement.setOnClickListener(this);
			ib_back.setOnClickListener(this);
		}
	
	
	@Override
	public void onResume() {
		// Each resume fetches the latest login settings and re-initialises the IM manager with
		// them; requestRegister's success callback relies on loginConfig having been set here.
		super.onResume();
		//获取最新的用户登录信息
		loginConfig= LMApplication.getInstance().getLoginConfig();
		//初始化IM服务
		XmppConnectionManager.getInstance().init(loginConfig);
	}


	public void init()
	{
		// A missing extra means register mode.
		isRegister=getActivity().getIntent().getBooleanExtra("isRegister", true);
		//注册
		if(isRegister)
		{
			// Register mode shows the agreement row, whose checkbox requestRegister requires, and
			// hides the back button.
			realive_agree.setVisibility(View.VISIBLE);
			btn_register.setText(getResources().getString(R.string.register));
			title_resetPwd.setText("注册");
			ib_back.setVisibility(View.GONE);
		}
		//找回密码
		else
		{
			
			realive_agree.setVisibility(View.GONE);
			//设置标题
			title_resetPwd.setText("找回密码");
			
			//设置按钮容器位置
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_register.getLayoutParams();
			// setMargins takes pixels, so the 60 margin varies in physical size with screen
			// density.
			layoutParams.setMargins(60, 60, 60, 60);   
			btn_register.setLayoutParams(layoutParams);
			//设置文本颜色
			edtTxt_password.setTextColor(Color.rgb(142, 142, 142));
			//设置按钮文本
			btn_register.setText(getResources().getString(R.string.complete_resetPwd));
			//设置是否设置电话号
			String currentPhone= getActivity().getIntent().getStringExtra("phone");
			// The phone extra pre-fills the field only when present and non-empty; both null and
			// "" leave it blank.
			if(!"".equals(currentPhone)&&currentPhone!=null)
			{
				edtTxt_telephone.setText(currentPhone);
			}
			
		}
	}
	
	@Override
	public void onClick(View view) {
		// The verify-code and submit buttons branch on isRegister, so each mode calls its own
		// endpoint.
		switch (view.getId()) {
		case R.id.ib_back:
			getActivity().finish();
			break;
		case R.id.register_tv_login:
			// Opens the login screen without finishing this one.
			Intent lIntent = new Intent(getActivity(),LoginActivity.class);
			startActivity(lIntent);
			break;
		case R.id.register_getVerifyCode:
			if (isRegister) {
				requestGetVerifyCode();
			} else// 找回密码
			{
				requestGetMyPassCode();
			}
			break;
		case R.id.register_agreement:
			Intent lIntent2 = new Intent(getActivity(), WebActivity.class);
			Bundle bundle = new Bundle();
			// Agreement and terms both open WebActivity, passing the page URL in a bundle plus a
			// title and the flag "service_item".
			bundle.putString("url", "http://api.example/users/getPrivacyAgreement");
			lIntent2.putExtras(bundle);
			lIntent2.putExtra("title", "隐私协议");
			lIntent2.putExtra("flag", "service_item");
			startActivity(lIntent2);
			break;
		case R.id.register_terms:
			Intent lIntent1 = new Intent(getActivity(), WebActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("url", "http://api.example/users/getterms");
			lIntent1.putExtras(bundle1);
			lIntent1.putExtra("title", "服务条款");
			lIntent1.putExtra("flag", "service_item");
			startActivity(lIntent1);
			break;
		case R.id.register_register:
			if (isRegister) {
				requestRegister();
			} else {
				requestForgetPassword();
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * 发送注册请求
	 */
	private void requestRegister(){
		// Checks run in order and the first failure shows a toast and stops: empty phone,
		// StringUtils.isTelNum, StringUtils.isPassword, empty code, then the agreement checkbox;
		// only when all pass is the request sent.
		if (!"".equals(edtTxt_telephone.getText().toString()) && edtTxt_telephone.getText().toString() != null && 
				!"".equals(edtTxt_telephone.getText().toString()) && edtTxt_telephone.getText().toString() != null) 
		{
			final String l_strTel = edtTxt_telephone.getText().toString();
			if (StringUtils.isTelNum(l_strTel)) 
			{

				final String l_strPwd = edtTxt_password.getText().toString();
				if (StringUtils.isPassword(l_strPwd)) 
				{
					final String l_strCode = edtTxt_verifyCode.getText().toString();
					if(StringUtils.isEmpty(l_strCode))
					{
						UIHelper.toastMsg(getActivity(), "请输入正确的验证码");
					}	
					else 
					{
						if (cb_agree.isChecked()) 
						{
							// The three inputs go out as form pairs named tel_no, password and
							// code.
							List<NameValuePair> list = new ArrayList<NameValuePair>();
							list.add(new BasicNameValuePair("tel_no", l_strTel));
							list.add(new BasicNameValuePair("password", l_strPwd));
							list.add(new BasicNameValuePair("code", l_strCode));

							ApiClient.post(getActivity(), "http://api.example/users/register", list, new NetWorkLisner() {

								@Override
								public void onStop() {
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onResultSuccess(JsonElement bizdata) {
									Gson l_Gson = new Gson();
									
									// The bizdata payload is not read; the locally entered phone
									// and password are saved as the login info, with register
									// false and status 0.
									UserInfoBean l_user = new UserInfoBean();
									//更新用户信息
									l_user.setUser_phone(l_strTel);
									l_user.setPassword(l_strPwd);
									l_user.setRegister(false);
									l_user.setStatus(0);
									
									UIHelper.toastMsg(getActivity(), "注册成功");
									LMApplication.getInstance().saveLoginInfo(l_user);
									
									Intent l_intent = new Intent(getActivity(), LoginActivity.class);
									l_intent.putExtra("Flag", 1);
									
									//接着注册到IM服务器
									loginConfig.setUsername("p"+l_strTel);
									loginConfig.setPassword(Constant.CHAT_PASSWORD);
									RegisterTask registerTask= new RegisterTask(loginConfig);
									registerTask.execute();
									startActivity(l_intent);
								}

								@Override
								public void onFail() {

								}

								@Override
								public void onError(ErrorBean errorBean) {
								}
							});

						} else {
							UIHelper.toastMsg(getActivity(), "您需要同意免责声明和服务条款才能注册");
						}
					}
				}else
					UIHelper.toastMsg(getActivity(),"请输入正确的密码");
			} else {
				UIHelper.toastMsg(getActivity(), "请输入正确的手机号");
			}
		} else {
			UIHelper.toastMsg(getActivity(), "您的账号或密码不能为空");
		}
	}
	
	
	/**
	 * 发送获取验证码请求
	 */
	private void requestGetVerifyCode(){
		
		//请求注册验证接口
		String phonenumber = edtTxt_telephone.getText().toString();
		// An invalid phone shows a toast and sends nothing; a valid one posts only tel_no to the
		// registration code endpoint.
		if (StringUtils.isTelNum(phonenumber)) 
		{
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("tel_no", phonenumber));
				
			ApiClient.post(getActivity(), "http://api.example/users/getRegVerify", list, new NetWorkLisner() {

				@Override
				public void onStop() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onResultSuccess(JsonElement bizdata) {
					UIHelper.toastMsg(getActivity(), "获取验证码成功");
					// Expects bizdata to be a JSON object holding a string "rand" and copies it
					// into the code field, so the user need not type it.
					JsonObject l_JsonObject = bizdata.getAsJsonObject();
					edtTxt_verifyCode.setText(l_JsonObject.get("rand").getAsString());
				}

				@Override
				public void onFail() {

				}

				@Override
				public void onError(ErrorBean errorBean) {
				}
			});
		}else
		{
			UIHelper.toastMsg(getActivity(), "请输入正确的手机号");
		}
	}
	
	
	/**
	 *找回密码时发送获取验证码请求
	 */
	private void requestGetMyPassCode(){
		//请求找回密码验证接口
		String phonenumber = edtTxt_telephone.getText().toString();
		// Same flow as requestGetVerifyCode, but against the password-recovery code endpoint.
		if (StringUtils.isTelNum(phonenumber)) 
		{
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add( new BasicNameValuePair("tel_no", phonenumber));
			
			ApiClient.post(getActivity(), "http://api.example/users/getVerify", list, new NetWorkLisner() {

				@Override
				public void onStop() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onResultSuccess(JsonElement bizdata) {
					UIHelper.toastMsg(getActivity(), "获取验证码成功");
					JsonObject l_JsonObject = bizdata.getAsJsonObject();
					edtTxt_verifyCode.setText(l_JsonObject.get("rand").getAsString());
				}

				@Override
				public void onFail() {

				}

				@Override
				public void onError(ErrorBean errorBean) {
				}
			});
		}	
		else{
			UIHelper.toastMsg(getActivity(),"请输入正确的手机号");
				}
	}
	
	
	/**
	 *发送重设密码请求
	 */
	private void requestForgetPassword(){
		// Same checks in the same order as requestRegister, except that no agreement checkbox is
		// required, since that row is hidden in this mode.
		if (!"".equals(edtTxt_telephone.getText().toString()) && edtTxt_telephone.getText().toString() != null && 
				!"".equals(edtTxt_telephone.getText().toString()) && edtTxt_telephone.getText().toString() != null) 
		{
			final String l_strTel = edtTxt_telephone.getText().toString();
			if (StringUtils.isTelNum(l_strTel)) 
			{
				final String l_strPwd = edtTxt_password.getText().toString();
				if (StringUtils.isPassword(l_strPwd)) 
				{
					final String l_strCode = edtTxt_verifyCode.getText().toString();
					if(StringUtils.isEmpty(l_strCode))
					{
						UIHelper.toastMsg(getActivity(), "请输入正确的验证码");
					}	
					else 
					{
						// The new password travels with the phone and code under the same field
						// names as registration.
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("tel_no", l_strTel));
						list.add(new BasicNameValuePair("password", l_strPwd));
						list.add(new BasicNameValuePair("code", l_strCode));
			
						ApiClient.post(getActivity(), "http://api.example/users/getMypass", list, new NetWorkLisner() {

							@Override
							public void onStop() {
							}
							
					

							@Override
							public void onStart() {
							}

							@Override
							public void onResultSuccess(JsonElement bizdata) {
								// On success the hosting activity is finished and nothing is saved
								// locally.
								UIHelper.toastMsg(getActivity(), "密码修改成功");
								getActivity().finish();
							}

							@Override
							public void onFail() {

							}

							@Override
							public void onError(ErrorBean errorBean) {
							}
						});
					}		
				}
				else
					UIHelper.toastMsg(getActivity(),"请输入正确的密码");
			}else
			{
				UIHelper.toastMsg(getActivity(), "请输入正确的手机号");
			}
		}
		else {
			UIHelper.toastMsg(getActivity(), "您的账号或密码不能为空");
		}
	}
	
	
	
	
}
