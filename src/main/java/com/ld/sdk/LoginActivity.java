/*
 * Hosts every account page (login, register, phone binding, password recovery, QR and phone login,
 * agreement text) inside one reused FrameLayout. Each page reports user input by passing a View
 * whose tag holds an Integer action to onClick, and handleAction maps that action to a page switch
 * or a login call. Pages are created on first use and kept in fields, so returning to a page
 * reuses its state. On launch, a pageId extra runs that action directly; otherwise the start page
 * comes from the saved session. finishWithResult hands status and desc extras back to the caller.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.stackview.AccountBaseView;
import com.ld.sdk.account.ui.stackview.AccountChangeView;
import com.ld.sdk.account.ui.stackview.AccountSelectView;
import com.ld.sdk.account.ui.stackview.AutoLoginView;
import com.ld.sdk.account.ui.stackview.BindPhoneView;
import com.ld.sdk.account.ui.stackview.CompleteAccountView;
import com.ld.sdk.account.ui.stackview.FastRegisterView;
import com.ld.sdk.account.ui.stackview.ForgetPasswordView;
import com.ld.sdk.account.ui.stackview.LoginAccountView;
import com.ld.sdk.account.ui.stackview.PhoneLoginView;
import com.ld.sdk.account.ui.stackview.QrLoginView;
import com.ld.sdk.account.ui.stackview.RegisterAccountView;
import com.ld.sdk.account.ui.stackview.ResetPasswordView;
import com.ld.sdk.account.ui.stackview.VerifyPhoneView;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.EventLogger;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * Account registration and login screen
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Single root that showPage empties and refills with the chosen page's view.
	 */
	private FrameLayout container;
	private LoginAccountView loginView;
	private RegisterAccountView registerView;

	private BindPhoneView bindPhoneView;
	private AutoLoginView autoLoginView;
	private ForgetPasswordView findPasswordView;
	private AccountChangeView agreementView;
	private FastRegisterView fastRegisterView;
	private CompleteAccountView completeAccountView;
	private AccountSelectView accountListView;
    /**
     * Page on screen now; the back handling, the Enter key and the agreement return logic all
     * branch on it.
     */
    private AccountBaseView currentPage;
	private AccountBaseView blankView;

    private QrLoginView quickLoginView;
    private PhoneLoginView phoneLoginView;
    /**
     * Page to come back to from the reset-password page; set only while null, so nested visits
     * keep the first origin, and cleared by actions 111 and 112.
     */
    private AccountBaseView previousPage;
    private ResetPasswordView resetPasswordView;

	private VerifyPhoneView smsLoginView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		// Tapping outside finishes the activity only when the host package name matches one
		// specific package.
		setFinishOnTouchOutside(getPackageName().equals("com.android.flysilkworm"));
		// When a pageId extra was handled, statistics setup and the session restore below are
		// skipped.
		if(!showIntentPage()){ 
			StatManager.getInstance().enable(this, AccountApiImpl.getInstance().getGameId(), !AccountManager.getInstance().isStatDisabled());
		    Session session = AccountFileSystem.getInstance().autoLoadUser(this);
            // With restore allowed, a saved session with autoLogin equal to 1 opens the auto-login
            // page; otherwise a non-empty saved account list opens the account picker.
            if(AccountManager.getInstance().canRestoreLogin(this)){
				if (session!=null&&session.autoLogin == 1) {
					autoLoginView = new AutoLoginView(this,false, this);
					showPage(autoLoginView);
				} else if (AccountFileSystem.getInstance().getUserAccountList(this).size()>0) {
					this.accountListView = new AccountSelectView(this,this);
					showPage(this.accountListView);
				}
            }else {
                loginView = new LoginAccountView(this, this);
                showPage(loginView);
            }
		}
		
	}
	
    
	
	/**
	 * The request code doubles as the pageId extra, so the new instance runs that action on start;
	 * exceptions thrown by the launch are printed and swallowed.
	 */
	public static boolean startLoginPage(Activity activity, int requestCode) {
		try {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("pageId", requestCode);
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * The result code is RESULT_OK in every case, so the caller reads the status extra to learn
	 * the outcome.
	 */
	public static void finishWithResult(Activity activity, int status, String message) {
		Intent data = new Intent();
		data.putExtra("status",status);
		data.putExtra("desc",message);
		activity.setResult(RESULT_OK, data);
		activity.finish();
    }
	
	
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reuses onClick dispatch by wrapping the id in a throwaway View tag; -1, the default, means
	 * no extra was given. For example, pageId 42 first enables finishing on outside touch and then
	 * opens the bind-phone page configured with true, false, 0.
	 */
	private boolean showIntentPage(){
		boolean showPage = false;
		if(getIntent()!=null){
			int id = getIntent().getIntExtra("pageId",-1);
            if(id!=-1){
                View view = new View(this);
                Integer action = id;
                view.setTag(action);
                if(action == 42){
                    setFinishOnTouchOutside(true);
                }
                onClick(view);
                showPage = true;
            }
		}
		return showPage;
	}
	
	/**
	 * The QR page is hidden whenever it was the page on screen, so its work stops before any
	 * switch; action 108 calls show again after re-displaying it.
	 */
	private void showPage(AccountBaseView view){
        if (currentPage instanceof QrLoginView && quickLoginView != null) {
            quickLoginView.hide();
        }
		container.removeAllViews();
		container.addView(view.view);
		// setContentView runs on every switch with the same container.
		setContentView(container);
        container.requestFocus();
		this.currentPage = view;
		// The transparent background is set only for these two pages.
		if (currentPage == autoLoginView || currentPage == blankView) {
			container.setBackgroundColor(Color.parseColor("#00000000")); // autologin or blank set background transparent
		}
	}

	@Override
	public void onClick(View view) {
		// The tag must be an Integer; a missing tag would fail on unboxing.
		int action = (Integer)view.getTag();

		 // Clicks arriving after finish started are ignored.
		 if (isFinishing()) // already finished
			 return ;
		 
		handleAction(this, action, view);
	}

	/**
	 * Each case either shows a lazily created page, possibly after configuring it, or starts a
	 * login call; unknown actions fall to default and do nothing.
	 */
	private void handleAction(Activity activity, int action, View view) {
		switch (action) {
		case 1:
			if (autoLoginView != null)
				autoLoginView.refresh();
			EventLogger.log(80021, "click");
			break;
		case 42:
			if (bindPhoneView == null)
				bindPhoneView = new BindPhoneView(activity, this);

			bindPhoneView.configure(true, false, 0);
			
			showPage(bindPhoneView);
			break;
		case 5:
			if (loginView != null){
			    loginView.login(this);
			}
			break;
		
		case 11:
			if (loginView == null)
				loginView = new LoginAccountView(activity, this);
			// The saved account list is refreshed before every showing of the login page.
			loginView.refreshAccountList();
				
		    showPage(loginView);
			break;

		case 100:
			EventLogger.log(80016, "click");
			LoginManager.getInstance().loginWithListener(this,"wx",LoginActivity.this);
			break;
		
		case 102:
			EventLogger.log(80015, "click");
			LoginManager.getInstance().loginWithListener(this,"qq",LoginActivity.this);
			break;
		
		// Actions 8, 10 and 105 all open the same register page; the agreement state is synced
		// after the page is attached.
		case 8:
		case 10:
		case 105:
            if (registerView == null)
                registerView = new RegisterAccountView(activity, this);
            EventLogger.log(80017, "click");
            showPage(registerView);
            registerView.syncAgreementState();
			break;
		
		case 4:
		case 41:
			if (findPasswordView == null)
				findPasswordView = new ForgetPasswordView(activity, this);
			// Action 41 passes true and action 4 passes false, so one page serves both modes.
			findPasswordView.configure(activity, action==41);
			showPage(findPasswordView);
			break;
		
		case 107:
			if (this.accountListView == null)
				this.accountListView = new AccountSelectView(this,this);
			showPage(this.accountListView);
			break;
		

		case 30:
			if (findPasswordView != null)
				findPasswordView.submitFindPassword(activity);

			break;
		// Action 12 is shared by two "get code" buttons, told apart by resource id; each branch
		// assumes its page was already created.
		case 12:
			int viewId = view.getId();
			if (viewId == ResourceHelper.getIdentifier(activity, "id", "find_account_password_get_code")) {
				findPasswordView.requestVerifyCode(activity);
			} else if (viewId == ResourceHelper.getIdentifier(activity, "id", "bind_phone_get_code")) {
				bindPhoneView.requestVerifyCode(activity);
			}
			break;

		case 24:
			if (fastRegisterView == null)
				fastRegisterView = new FastRegisterView(activity, this);
			showPage(fastRegisterView);
			break;
			
		case 26:
		case 106:
			if (bindPhoneView == null)
				bindPhoneView = new BindPhoneView(activity, this);
			
			// Action 106 passes 106 as the third argument and action 26 passes 0.
			bindPhoneView.configure(false, false, action!=106?0:106);
			showPage(bindPhoneView);
			break;

		case 43:
			if (bindPhoneView == null)
				bindPhoneView = new BindPhoneView(activity, this);

			// Phone binding variants differ only in their configure arguments: 42 is true, false,
			// 0; 43 is false, true, 43; 50 is true, true, 50.
			bindPhoneView.configure(false, true, 43);
			showPage(bindPhoneView);
			break;
			
		case 40:
			finish();
			break;
			
		case 103:
            LoginManager.getInstance().loginWithListener(this, "auto_login", LoginActivity.this);
			break;
		case 104:
			if (autoLoginView != null)
				autoLoginView.refresh();
			break;
		case 70:
			LdToastUitl.ToastMessage(activity, "登录失败，请绑定手机！");
			showMainPage();
			break;

		// A new auto-login page is built with true; an existing one is reset with false, true
		// instead of being rebuilt.
		case 80:
			if (autoLoginView == null)
				autoLoginView = new AutoLoginView(this, true, this);
			else
				autoLoginView.resetState(false, true);
			showPage(autoLoginView);
			break;

		case 23:
			if (blankView == null)
				blankView = new AccountBaseView(activity);
			showPage(blankView);
			break;
		case 50:
            if (bindPhoneView == null)
                bindPhoneView = new BindPhoneView(activity, this);

            bindPhoneView.configure(true, true, 50);
            showPage(bindPhoneView);
            break;
            
		case 31:
			if (this.completeAccountView == null)
				this.completeAccountView = new CompleteAccountView(activity, this);
			this.completeAccountView.refreshAccountInfo(activity, view.getId());
			showPage(this.completeAccountView);
			break;
		case 33:
		case 35:
			if (this.agreementView == null)
				this.agreementView = new AccountChangeView(activity, this);
			// the page the agreement text was opened from
			int returnAction = 0;
			// Records the page that opened the agreement text so it can return there; the ids match the
			// actions that show those pages, and 0 means none matched.
			if (currentPage instanceof LoginAccountView) {
                returnAction = 11;
            } else if (currentPage instanceof PhoneLoginView) {
                returnAction = 109;
            }else if (currentPage instanceof RegisterAccountView) {
                returnAction = 10;
            }
            else if (currentPage instanceof ResetPasswordView) {
                returnAction = 110;
            }
            // The last argument is true only for action 33.
            this.agreementView.setup(activity, this, returnAction, action == 33);
            showPage(this.agreementView);
			
			break;
		case 108:
            if (quickLoginView == null)
                quickLoginView = new QrLoginView(this, this);
            showPage(quickLoginView);
            quickLoginView.show();
            break;
		case 109:
            if (phoneLoginView == null)
                phoneLoginView = new PhoneLoginView(this, this);
            showPage(phoneLoginView);
            break;

        case 110:
            if (resetPasswordView == null)
                resetPasswordView = new ResetPasswordView(this, this);
            // Only the first entry records where to return, so opening the page again from the
            // agreement text still returns to the original page.
            if (previousPage == null) {
                previousPage = currentPage;
            }
            showPage(resetPasswordView);
            break;

        // Both actions assume previousPage was set by 110; only 111 calls onAttach before
        // re-displaying it, and both then clear it.
        case 111:
        case 112:
            if (action == 111) {
                previousPage.onAttach();
            }
            showPage(previousPage);
            previousPage = null;
            break;
		case 60:
		case 90:
			if (smsLoginView == null)
				smsLoginView = new VerifyPhoneView(activity, this);
			// Action 90 sets verify mode to false, true; action 60 sets it to true, true.
			if (action == 90) {
				smsLoginView.setVerifyMode(false, true);
			} else {
				smsLoginView.setVerifyMode(true, true);
			}
			showPage(smsLoginView);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One request code passes result data to LoginManager; the other resumes a pending login
        // without reading data.
        if (requestCode == 1123 ) {
            if (data != null) {
                LoginManager.getInstance().handleLoginResult(data);
            }
        } else if (requestCode == 8888) {
            LoginManager.getInstance().resumeLogin();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter submits the login or register form on those pages, and the key event is still
		// passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (currentPage instanceof LoginAccountView && loginView != null) {
                loginView.login(this);
            } else if(currentPage instanceof RegisterAccountView && registerView != null) {
                registerView.register(this);
				registerView.syncAgreementState();
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// ReportManager is told about resume and pause in step with this activity's lifecycle.
		ReportManager.getInstance().onResume(this);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		ReportManager.getInstance().onPause(this);
	}
	@Override
	public void onBackPressed() {
		// Default back, which finishes the activity, applies only on the login page under that one
		// host package; everywhere else back is handled here and the activity stays open.
		if (getPackageName().equals("com.android.flysilkworm") && currentPage instanceof LoginAccountView) {
			super.onBackPressed();
		} else {
			// Leaving auto-login closes that page first so its pending work stops before the login
			// page replaces it.
			if (currentPage != null && autoLoginView!=null && currentPage == autoLoginView ) {
				autoLoginView.close();
				showMainPage();
			}
			
			// Leaving the consent page drops its return page, so the next 110 records a fresh one.
			if (currentPage != null && currentPage == resetPasswordView) {
				previousPage = null;
			}
			// pages other than these go back to the main login page
			if (currentPage != null && currentPage != smsLoginView
										&& currentPage != agreementView
										&& currentPage != this.completeAccountView
										&& currentPage != bindPhoneView) {
				showMainPage();
			}
		}
	}
	/**
	 * Creates the login page on first use, since it may not exist when another page was the start
	 * page.
	 */
	private void showMainPage() {
        if (loginView == null)
            loginView = new LoginAccountView(LoginActivity.this, LoginActivity.this);

        showPage(loginView);
    }
}
