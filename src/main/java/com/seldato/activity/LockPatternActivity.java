/*
 * Hosts a lock-pattern screen that runs in one of three modes chosen by the launching intent's
 * action: creating a pattern, comparing a drawn pattern against a stored one, or redrawing a
 * generated captcha pattern. onCreate reads the settings and an optional encrypter and records a
 * cancelled result up front. updateView then inflates the layout and wires the controls for the
 * current mode. Drawn patterns reach processPatternInput or verifyCaptchaPattern, which start a
 * compare, save or captcha task. Outcomes end in finishWithPattern or finishWithCode, which report
 * through setResult, an optional ResultReceiver and an optional PendingIntent.
 */
package com.seldato.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.BaseActivity;
import com.seldato.R;

import group.pals.android.lib.ui.lockpattern.util.IEncrypter;
import group.pals.android.lib.ui.lockpattern.util.InvalidEncrypterException;
import group.pals.android.lib.ui.lockpattern.util.Settings.Display;
import group.pals.android.lib.ui.lockpattern.util.Settings.Security;
import group.pals.android.lib.ui.lockpattern.util.UI;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternUtils;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.CaptchaVerifyTask;
import unnamed.ComparePatternTask;
import unnamed.SavePatternTask;
import unnamed.LockPatternListener;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.ClearPatternRunnable;
import unnamed.Stage;

/**
 * Activity for create / compare lock pattern.
 */
public class LockPatternActivity extends BaseActivity {
	/**
	 * TAG is the fully qualified class name, and every action and extra key below is prefixed with
	 * it, which keeps those keys distinct from other apps' keys.
	 */
	private static final String TAG = LockPatternActivity.class.getName();

	/**
	 * The mode is chosen by matching getIntent().getAction() against these strings; updateView,
	 * onKeyDown and both finish methods branch on it.
	 */
	public static final String ACTION_CREATE_PATTERN = TAG + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = TAG + ".compare_pattern";
	public static final String ACTION_VERIFY_CAPTCHA = TAG + ".verify_captcha";

	/**
	 * (int) The last user retry count to unlock pattern.
	 */
	public static final String EXTRA_RETRY_COUNT = TAG + ".retry_count";

	/**
	 * (int) Theme resource applied before the view is created.
	 */
	public static final String EXTRA_THEME = TAG + ".theme";

	/**
	 * In the launching intent, its presence makes processPatternInput compare instead of save, and
	 * in captcha mode it holds the Cell list to redraw; in create-mode results it carries the
	 * char[] pattern.
	 */
	public static final String EXTRA_PATTERN = TAG + ".pattern";
	/**
	 * Optional ResultReceiver that both finish methods notify with the result code and their own
	 * Bundle.
	 */
	public static final String EXTRA_RESULT_RECEIVER = TAG + ".result_receiver";

	/**
	 * Pending intent sent when user completed the pattern creation or the
	 * pattern comparison.<br>
	 * <br>
	 * • When creating pattern: result would be
	 * {@link android.app.Activity#RESULT_OK} with extras contains
	 * {@link #EXTRA_PATTERN char[]}<br>
	 * <br>
	 * • When comparing pattern: result would be
	 * {@link android.app.Activity#RESULT_OK} with extras contains
	 * {@link #EXTRA_RETRY_COUNT}
	 */
	public static final String EXTRA_PENDING_INTENT_OK = TAG + ".pending_intent_ok";

	/**
	 * Pending intent sent when the activity finishes with a result code other
	 * than a passed pattern.
	 * 
	 * @see #EXTRA_PENDING_INTENT_OK
	 */
	public static final String EXTRA_PENDING_INTENT_CANCELLED = TAG + ".pending_intent_cancelled";

	/**
	 * Only the presence of this extra is checked here: in compare mode it turns the action button
	 * into a forgot-pattern button.
	 */
	public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = TAG + ".intent_activity_forgot_pattern";

	/**
	 * RESULT_FIRST_USER is 1, so RESULT_FAILED is 2 and RESULT_FORGOT_PATTERN is 3, clear of
	 * RESULT_OK and RESULT_CANCELED.
	 */
	public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;

	public static final int RESULT_FORGOT_PATTERN = RESULT_FIRST_USER + 2;

	/**
	 * Both are read from Display settings in onCreate; minWiredDots is the shortest pattern
	 * processPatternInput accepts.
	 */
	private int maxRetries;
	private int minWiredDots;

	/**
	 * Stays null when no encrypter class is configured.
	 */
	private IEncrypter encrypter;

	/**
	 * Create-mode step, null until updateView first runs in create mode, which defaults it to
	 * CONTINUE; it selects the action button label.
	 */
	private Stage stage;
	/**
	 * One intent is reused by setResult, the receiver and the pending intents, so extras added
	 * before finishing reach every channel.
	 */
	private Intent resultIntent;

	/**
	 * Attempt counter; a success reports it plus one, and other results in compare mode report it
	 * unchanged.
	 */
	private int retryCount = 0;

	// Widgets
	private TextView messageView;
	private LockPatternView patternView;
	private View bottomBar;
	private Button cancelButton;
	private Button actionButton;

	/**
	 * The listeners and runnable are built once with this activity and reattached by each
	 * updateView, so they outlive layout re-inflation.
	 */
	private final LockPatternView.OnPatternListener patternListener = new LockPatternListener(this);

	private final View.OnClickListener cancelListener = new CancelClickListener(this);

	private final View.OnClickListener actionListener = new ConfirmClickListener(this);

	/**
	 * Posted with a one-second delay after a too-short pattern.
	 */
	private final Runnable clearRunnable = new ClearPatternRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the views created afterwards use it.
		if (getIntent().hasExtra(EXTRA_THEME)) {
			final int themeResId = getIntent().getIntExtra(EXTRA_THEME, 1);
			setTheme(themeResId);
		}

		super.onCreate(savedInstanceState);

		minWiredDots = Display.getMinWiredDots(this);
		maxRetries = Display.getMaxRetries(this);

		// The configured class name is loaded without static initialization and then instantiated
		// through its no-arg constructor; any failure in loading, instantiating or casting
		// surfaces as InvalidEncrypterException.
		final char[] encrypterClass = Security.getEncrypterClass(this);
		if (encrypterClass != null) {
			try {
				encrypter = (IEncrypter) Class.forName(new String(encrypterClass), false, getClassLoader())
						.newInstance();
			} catch (Throwable t) {
				throw new InvalidEncrypterException();
			}
		}

		resultIntent = new Intent();

		// With this default, leaving the screen before a pattern is accepted reports
		// RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED, resultIntent);

		updateView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged()");

		super.onConfigurationChanged(newConfig);
		// The layout is re-inflated for the new configuration, and updateView carries over the
		// message, button state and drawn pattern.
		updateView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEventHandled = false;

		final boolean isCompareActionIntent = ACTION_COMPARE_PATTERN.equals(getIntent().getAction());
		// In compare mode Back launches the home screen and finishes with RESULT_CANCELED,
		// recording the current retry count; other keys and modes fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCompareActionIntent) {
			final Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finishWithCode(RESULT_CANCELED);
			finish();

			isEventHandled = true;
		}

		if (!isEventHandled) {
			isEventHandled = super.onKeyDown(keyCode, event);
		}

		return isEventHandled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void updateView() {
		/**
		 * There are some params which we need to store before "re-inflate" the
		 * view:
		 * <ul>
		 * <li>Message text.</li>
		 * <li>Action button enabled state (on Continue or Done mode).</li>
		 * <li>Pattern view display mode & pattern.</li>
		 * </ul>
		 */
		final CharSequence messageText = messageView != null ? messageView.getText() : null;
		// Boxed Boolean so null can mean there was no previous button, in which case the enabled
		// state stays as the layout sets it.
		final Boolean isActionEnabled = actionButton != null ? actionButton.isEnabled() : null;

		// Captured from the old view before setContentView replaces it; both are null on the first
		// call.
		final DisplayMode patternDisplayMode = patternView != null ? patternView.getDisplayMode() : null;
		final List<Cell> pattern = patternView != null ? patternView.getPattern() : null;

		// Every call replaces the whole view tree, so all widget fields are looked up again below.
		setContentView(R.layout.alp_42447968_activity_compare_pattern);
		UI.adjustDialogSizeForLargeScreens(getWindow());

		messageView = (TextView) findViewById(R.id.alp_42447968_id_textview_message);
		patternView = (LockPatternView) findViewById(R.id.alp_42447968_id_lock_pattern);
		bottomBar = findViewById(R.id.alp_bottom_bar);
		cancelButton = (Button) findViewById(R.id.alp_42447968_id_button_continue);
		actionButton = (Button) findViewById(R.id.alp_42447968_id_button_action);

		// Fixed square size for the pattern view on large screens.
		switch (Configuration.SCREENLAYOUT_SIZE_MASK & getResources().getConfiguration().screenLayout) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case Configuration.SCREENLAYOUT_SIZE_XLARGE: {
			// Only large and xlarge screens get the fixed square size; other sizes keep the
			// layout's own dimensions.
			final int dim = getResources().getDimensionPixelSize(R.dimen.alp_42447968_dimen_lock_pattern_view_width);
			final ViewGroup.LayoutParams params = patternView.getLayoutParams();
			params.width = dim;
			params.height = dim;
			patternView.setLayoutParams(params);
		}
		}

		boolean hapticFeedbackEnabled = false;
		// A missing or unreadable system setting leaves haptic feedback off.
		try {
			hapticFeedbackEnabled = Settings.System.getInt(getContentResolver(),
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
		} catch (Throwable t) {
			// ignored. Use default value.
		}
		patternView.setTactileFeedbackEnabled(hapticFeedbackEnabled);
		// Stealth mode is applied only outside captcha mode, where the pattern to copy is shown
		// animated.
		patternView
				.setInStealthMode(Display.isStealthMode(this) && !ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction()));
		patternView.setOnPatternListener(patternListener);

		if (pattern != null && patternDisplayMode != null) {
			// In captcha mode a restored drawing is dropped because the captcha pattern is shown
			// again below.
			if (!ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
				patternView.setPattern(patternDisplayMode, pattern);
			}
		}

		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
			cancelButton.setOnClickListener(cancelListener);
			actionButton.setOnClickListener(actionListener);

			cancelButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);

			// A previous message survives re-inflation; only the first call shows the default
			// prompt.
			if (messageText != null) {
				messageView.setText(messageText);
			} else {
				messageView.setText(R.string.alp_42447968_message_choose_pattern);
			}
			// Start with the first step when no stage is set yet.
			if (stage == null) {
				stage = Stage.CONTINUE;
			}
			// CONTINUE labels the button Continue and DONE labels it Confirm; any other stage
			// keeps the label from the layout.
			switch (stage) {
			case CONTINUE:
				actionButton.setText(R.string.alp_42447968_cmd_continue);
				break;
			case DONE:
				actionButton.setText(R.string.alp_42447968_cmd_confirm);
				break;
			default:
				break;
			}

			if (isActionEnabled != null) {
				actionButton.setEnabled(isActionEnabled);
			}
		} else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
			// An empty or missing previous message falls back to the default prompt, whereas
			// create mode checks only for null.
			if (TextUtils.isEmpty(messageText)) {
				messageView.setText(R.string.alp_42447968_message_draw_pattern_to_verify);
			} else {
				messageView.setText(messageText);
			}

			// When this extra is present, the action button becomes an always-enabled
			// forgot-pattern button and the bottom bar is shown.
			if (getIntent().hasExtra(EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN)) {
				actionButton.setOnClickListener(actionListener);
				actionButton.setText(R.string.alp_42447968_cmd_forgot_pattern);
				actionButton.setEnabled(true);

				bottomBar.setVisibility(View.VISIBLE);
			}
		} else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
			messageView.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);

			final ArrayList<Cell> captchaPattern;
			// The captcha pattern is generated once and stored back into the launching intent, so
			// a later updateView, such as after rotation, shows the same pattern instead of a new
			// one.
			if (getIntent().hasExtra(EXTRA_PATTERN)) {
				captchaPattern = getIntent().getParcelableArrayListExtra(EXTRA_PATTERN);
			} else {
				captchaPattern = LockPatternUtils.genCaptchaPattern(Display.getCaptchaWiredDots(this));
				getIntent().putParcelableArrayListExtra(EXTRA_PATTERN, captchaPattern);
			}
			patternView.setPattern(LockPatternView.DisplayMode.Animate, captchaPattern);
		}
	}

	/**
	 * A null pattern is ignored; otherwise the check runs in a CaptchaVerifyTask.
	 */
	private void verifyCaptchaPattern(List<Cell> pattern) {
		if (pattern != null) {
			new CaptchaVerifyTask(this, this, false, pattern).execute();
		}
	}

	private void processPatternInput(List<Cell> pattern) {
		// Example: with minWiredDots 4, a three-dot pattern is marked Wrong, the message asks for
		// 4 dots in the plural form for 4, the drawing clears one second later, and no task runs.
		if (pattern.size() < minWiredDots) {
			patternView.setDisplayMode(DisplayMode.Wrong);
			messageView.setText(getResources().getQuantityString(R.plurals.alp_42447968_pmsg_connect_x_dots,
					minWiredDots, minWiredDots));
			patternView.postDelayed(clearRunnable, 1000);
		} else {
			/**
			 * Asks for comparison or asks for saving, depends on the intent
			 * extra we had before.
			 */
			if (getIntent().hasExtra(EXTRA_PATTERN)) {
				new ComparePatternTask(this, this, false, pattern).execute();
			} else {
				new SavePatternTask(this, this, false, pattern).execute();
			}
		}
	}

	/**
	 * Callback when {@link LockPatternActivity} finished.
	 * 
	 * @param pattern
	 */
	private void finishWithPattern(char[] pattern) {
		// update result intent
		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
			// Create mode returns the pattern; the other modes return retryCount + 1 so the
			// successful attempt is counted, e.g. 2 failed attempts report 3.
			resultIntent.putExtra(LockPatternActivity.EXTRA_PATTERN, pattern);
		} else {
			resultIntent.putExtra(LockPatternActivity.EXTRA_RETRY_COUNT, retryCount + 1);
		}

		setResult(RESULT_OK, resultIntent);

		// result receiver
		final ResultReceiver resultReceiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
		// The receiver gets the same value as the result intent, placed in its own Bundle.
		if (resultReceiver != null) {
			final Bundle resultData = new Bundle();
			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction()))
				resultData.putCharArray(LockPatternActivity.EXTRA_PATTERN, pattern);
			else
				resultData.putInt(LockPatternActivity.EXTRA_RETRY_COUNT, retryCount + 1);

			resultReceiver.send(RESULT_OK, resultData);
		}

		// pending intent
		PendingIntent pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT_OK);
		// A failed send, such as one on a cancelled PendingIntent, is swallowed so the activity
		// still finishes.
		if (pendingIntent != null) {
			try {
				pendingIntent.send(this, RESULT_OK, resultIntent);
			} catch (Throwable t) {
				// ignored
			}
		}

		finish();
	}

	private void finishWithCode(int code) {
		// update result intent
		if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
			// Only compare mode attaches the retry count to a non-success result, and it is not
			// incremented.
			resultIntent.putExtra(LockPatternActivity.EXTRA_RETRY_COUNT, retryCount);
		}

		setResult(code, resultIntent);

		// result receiver
		final ResultReceiver resultReceiver = getIntent().getParcelableExtra(
				LockPatternActivity.EXTRA_RESULT_RECEIVER);
		if (resultReceiver != null) {
			// The other modes send the code with a null Bundle.
			Bundle resultData = null;
			if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
				resultData = new Bundle();
				resultData.putInt(LockPatternActivity.EXTRA_RETRY_COUNT, retryCount);
			}

			resultReceiver.send(code, resultData);
		}

		// pending intent
		PendingIntent pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT_CANCELLED);
		// Every non-success code, not only RESULT_CANCELED, goes to the cancelled pending intent.
		if (pendingIntent != null) {
			try {
				pendingIntent.send(this, code, resultIntent);
			} catch (Throwable t) {
				// ignored
			}
		}

		finish();
	}

	/**
	 * These static accessors give code outside the class read and write access to the private
	 * state and the private flow methods; setStage returns the stage it assigns.
	 */
	public static Stage setStage(LockPatternActivity lockPatternActivity, Stage _stage) {
		return lockPatternActivity.stage = _stage;
	}

	public static IEncrypter getEncrypter(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.encrypter;
	}

	public static void finishActivityWithCode(LockPatternActivity lockPatternActivity, int code) {
		lockPatternActivity.finishWithCode(code);
	}

	public static void processPatternInputOf(LockPatternActivity lockPatternActivity, List<Cell> pattern) {
		lockPatternActivity.processPatternInput(pattern);
	}

	public static void finishWithPatternOf(LockPatternActivity lockPatternActivity, char[] pattern) {
		lockPatternActivity.finishWithPattern(pattern);
	}

	/**
	 * Post-increment: returns the count before adding one, e.g. 0 on the first call while
	 * retryCount becomes 1.
	 */
	public static int incrementRetryCount(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.retryCount++;
	}

	public static void verifyCaptchaPatternOf(LockPatternActivity lockPatternActivity, List<Cell> pattern) {
		lockPatternActivity.verifyCaptchaPattern(pattern);
	}

	public static int getRetryCount(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.retryCount;
	}

	public static Intent getResultIntent(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.resultIntent;
	}

	public static int getMaxRetries(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.maxRetries;
	}

	public static LockPatternView getPatternView(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.patternView;
	}

	public static TextView getMessageView(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.messageView;
	}

	public static Runnable getClearRunnable(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.clearRunnable;
	}

	public static Button getActionButton(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.actionButton;
	}

	public static Stage getStage(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.stage;
	}

	public static LockPatternView.OnPatternListener getPatternListener(LockPatternActivity lockPatternActivity) {
		return lockPatternActivity.patternListener;
	}
}
