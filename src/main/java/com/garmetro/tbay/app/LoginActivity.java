/*
 * Hosts the login, register and second register fragments in one container and turns their string
 * messages into navigation or a result for the caller. Callers set the static fromStr and toIndex
 * before launch. fromStr 0 or 4 returns result code toIndex, 6 opens MainActivity on success, and
 * any other value returns result 5 with "loginSuccess" on success. Switching hides the current
 * fragment and adds or shows the next, so each keeps its state. On a restore, the fragment
 * references are replaced by the instances the FragmentManager recreated.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.base.FragmentPage;
import com.garmetro.tbay.home.fragment.LoginFragment;
import com.garmetro.tbay.home.fragment.RegisterFragment;
import com.garmetro.tbay.home.fragment.V2RegisterFragment;

/**
 * The three MyListener callbacks are how the fragments report back to this activity.
 */
public class LoginActivity extends FragmentPage implements LoginFragment.MyListener, RegisterFragment.MyListener, V2RegisterFragment.MyListener {
    private FragmentActivity mContent;

    private BaseFragment loginFragment;

    private BaseFragment registerFragment;

    private BaseFragment v2registerFragment;

    /**
     * Static and set by the launcher: fromStr picks how back and success are reported, and toIndex
     * is the result code used for fromStr 0 and 4.
     */
    public static int toIndex, fromStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.WHITE);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_login);

        mContent = LoginActivity.this;

        loginFragment = new LoginFragment();

        registerFragment = new RegisterFragment();

        v2registerFragment = new V2RegisterFragment();

        // Only a fresh start adds the login fragment. After recreation the FragmentManager has
        // already restored the attached fragments, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            mContent.getSupportFragmentManager().beginTransaction().add(R.id.login_frameLayout, loginFragment).commit();
        } else {
            // The new instances made above are swapped for the restored ones, so isAdded, hide and
            // show act on fragments actually in the container.
            for (Fragment f : mContent.getSupportFragmentManager().getFragments()) {
                if (f instanceof V2RegisterFragment) {
                    v2registerFragment = (BaseFragment) f;
                } else if (f instanceof RegisterFragment) {
                    registerFragment = (BaseFragment) f;
                } else if (f instanceof LoginFragment) {
                    loginFragment = (BaseFragment) f;
                }
            }
        }
    }

    /**
     * super is not called, so the result is set before finish. fromStr 0 returns toIndex with
     * "home", 4 returns toIndex with "my", and any other value finishes without setting a result.
     */
    @Override
    public void onBackPressed() { //重写手机back键
        switch (fromStr) {
            case 0:
                setResult(toIndex, new Intent().putExtra("str", "home"));
                finish();
                break;
            case 4:
                setResult(toIndex, new Intent().putExtra("str", "my"));
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void sendLoginContent(String text) {

        // Null, empty and unrecognised messages are ignored.
        if (text == null || "".equals(text)) {
            return;
        }

        Log.d("sendLoginContent", text);

        switch (text) {
            case "back":
                // "back" reports exactly as the system back key does in onBackPressed.
                switch (fromStr) {
                    case 0:
                        setResult(toIndex, new Intent().putExtra("str", "home"));
                        finish();
                        break;
                    case 4:
                        setResult(toIndex, new Intent().putExtra("str", "my"));
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;

            // The first switch adds the register fragment over the hidden login fragment; later
            // switches only show it. Hiding rather than removing keeps both fragments' entered
            // state.
            case "toRegister": {
                FragmentTransaction trans = mContent.getSupportFragmentManager().beginTransaction();
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                if (!registerFragment.isAdded()) {
                    if (loginFragment != null) {
                        trans.hide(loginFragment);
                    }
                    trans.add(R.id.login_frameLayout, registerFragment).commit();
                } else {
                    if (loginFragment != null) {
                        trans.hide(loginFragment);
                    }
                    trans.show(registerFragment).commit();
                }
                break;
            }
            // For example, fromStr 5 from the web page lands in default and returns result 5 with
            // "loginSuccess". fromStr 6 starts MainActivity with a fade and closes this page.
            case "loginSuccess":
                switch (fromStr) {
                    case 0:
                    case 4:
                        setResult(toIndex, new Intent().putExtra("str", "loginSuccess"));
                        finish();
                        break;
                    case 6:
                        Intent intent = new Intent(this, MainActivity.class);

                        startActivity(intent);

                        finish();

                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        break;
                    default:
                        setResult(5, new Intent().putExtra("str", "loginSuccess"));
                        finish();
                        break;
                }
                break;
        }
    }


    /**
     * There is no "back" case here; the register fragment returns to login only through "toLogin".
     */
    @Override
    public void sendRegisterContent(String text) {

        if (text == null || "".equals(text)) {
            return;
        }

        switch (text) {
            case "toLogin":
                FragmentTransaction trans = mContent.getSupportFragmentManager().beginTransaction();
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                if (!loginFragment.isAdded()) {
                    if (registerFragment != null) {
                        trans.hide(registerFragment);
                    }
                    trans.add(R.id.login_frameLayout, loginFragment).commit();
                } else {
                    if (registerFragment != null) {
                        trans.hide(registerFragment);
                    }
                    trans.show(loginFragment).commit();
                }
                break;

            // The second register step hides registerFragment; the login fragment stays hidden
            // from the earlier switch.
            case "toV2RegisterFragment":
                FragmentTransaction transaction = mContent.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                if (!v2registerFragment.isAdded()) {
                    if (registerFragment != null) {
                        transaction.hide(registerFragment);
                    }
                    transaction.add(R.id.login_frameLayout, v2registerFragment).commit();
                } else {
                    if (registerFragment != null) {
                        transaction.hide(registerFragment);
                    }
                    transaction.show(v2registerFragment).commit();
                }
                break;

            // Uses the same success routing as sendLoginContent.
            case "loginSuccess":
                switch (fromStr) {
                    case 0:
                    case 4:
                        setResult(toIndex, new Intent().putExtra("str", "loginSuccess"));
                        finish();
                        break;
                    case 6:
                        Intent intent = new Intent(this, MainActivity.class);

                        startActivity(intent);

                        finish();

                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        break;
                    default:
                        setResult(5, new Intent().putExtra("str", "loginSuccess"));
                        finish();
                        break;
                }
                break;
        }

    }

    @Override
    public void sendV2RegisterContent(String text) {

        if (text == null || "".equals(text)) {
            return;
        }

        // The second register fragment only reports success; any other message is ignored.
        if (!text.equals("loginSuccess")) {
            return;
        }

        switch (fromStr) {
            case 0:
            case 4:
                setResult(toIndex, new Intent().putExtra("str", "loginSuccess"));
                finish();
                break;
            case 6:
                Intent intent = new Intent(this, MainActivity.class);

                startActivity(intent);

                finish();

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                break;
            default:
                setResult(5, new Intent().putExtra("str", "loginSuccess"));
                finish();
                break;
        }
    }

    /**
     * Activity.onTouchEvent runs only when no view under the touch consumed it, so a tap on blank
     * space hides the keyboard for whatever view has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 自定义方法，点击空白处是否关闭输入法

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }

}
