/*
 * Shows a dialog that asks for a user name and reports a given score and mode by starting
 * RankPlatService. newInstance puts the app key, score and mode into the fragment arguments.
 * onCreateDialog reads them back to build the inner RankingDialog. On OK, the dialog stores the
 * typed name in default preferences under "username", sends the app key, name, score, mode and an
 * empty comment to the service, and then closes. Cancel only closes the dialog.
 */
package com.ellemex.ParkingCat.Rankplat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ellemex.ParkingCat.R;

public class RankingDialogFragment extends DialogFragment {
	
	private static final String TAG		= "RankingDialogFragment";
	private static final String APP_KEY	= "appKey";
	private static final String SCORE	= "score";
	private static final String MODE	= "mode";
	
	/**
	 * The values go into the arguments Bundle rather than fields, so the framework can restore
	 * them when it recreates the fragment.
	 */
	public static RankingDialogFragment newInstance(String appKey, long score, int mode) {
		RankingDialogFragment frag = new RankingDialogFragment();
        Bundle args = new Bundle();
        args.putString(APP_KEY, appKey);
        args.putLong(SCORE, score);
        args.putInt(MODE, mode);
        frag.setArguments(args);
		return frag;
	}
	
	public void show(FragmentManager fm) {
		show(fm, TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments returns null unless the fragment was built through newInstance, so the
		// reads below depend on that factory.
		Bundle bundle = getArguments();
        return new RankingDialog(
        		getActivity(), 
        		bundle.getString(APP_KEY),
        		bundle.getLong(SCORE),
        		bundle.getInt(MODE)
        		);
	}
	
	public class RankingDialog extends Dialog implements View.OnClickListener {
		
		private String appKey		= null;
		private long score			= 0;
		/**
		 * These defaults are always overwritten by the constructor.
		 */
		private int mode			= 1;
		private Button okButton		= null;
		private Button ngButton		= null;
		private EditText userNameEdit	= null;
		private EditText  modeEdit		= null;
		
		public RankingDialog(FragmentActivity activity, String appKey, long score, int mode) {
			super(activity);
			// Setting the owner activity lets save() reach a Context later through
			// getOwnerActivity().
			setOwnerActivity(activity);
			setContentView(R.layout.ranking_dialog);
			setTitle(R.string.ranking_title);
			
			this.appKey = appKey;
			this.score = score;
			this.mode = mode;
			
			okButton = (Button)findViewById(R.id.button_ok);
			okButton.setOnClickListener(this);
			
			ngButton = (Button)findViewById(R.id.button_ng);
			ngButton.setOnClickListener(this);
			
			userNameEdit = (EditText)findViewById(R.id.edit_name);
			// Only an Enter key-down hides the soft keyboard and consumes the event. Every other
			// key returns false, so the EditText handles it as usual. getActivity() here is the
			// enclosing fragment's activity.
			userNameEdit.setOnKeyListener(
					new View.OnKeyListener() {
					    // OnKeyListenerインターフェースのメソッドをオーバーライド
					    public boolean onKey(View v, int keyCode, KeyEvent event) {
					        if ( (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) ) {
					            // Enterでソフトキーボードを閉じる
					            InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					            return true;
					        }
					        return false;
					    }
					}
					);
		}
		
		private void save() {
			// 入力されたユーザ名を取得
			final String userName = userNameEdit.getText().toString();
			// The int mode becomes text so it goes through the same empty check and parse as the
			// general save. For example, 2 becomes "2" and is then sent as the long 2.
			final String mode = String.valueOf(this.mode);
			
			// An empty charaKey means no "charaKey" extra is added. The comment is sent as an
			// empty string.
			save(userName, mode, "", "", "");
		}
		
		/**
		 * Mode and charaKey must be empty, null or numeric text, because Long.parseLong throws
		 * NumberFormatException on anything else.
		 */
		private void save(String userName, String mode, String charaKey, String score, String comment) {
			// サービスへ渡すキー:
			//.appKey     アプリキー
			//.userName   ユーザ名
			//.score      スコア
			//.comment    コメント
			//.mode       ゲームモード=>空なら渡さない
			//.charaKey   キャラクタの識別=>空なら渡さない
			// ユーザ名はPreferenceにも保存する
			
			final Context context = getOwnerActivity().getApplicationContext();
			// An explicit intent, so only RankPlatService receives it.
			final Intent rankingIntent = new Intent(context, RankPlatService.class);
			
			final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("username", userName);
			// commit writes synchronously, so RankPlatHelper sees the name on the next report and
			// can skip this dialog.
			editor.commit();
			
			if ((mode != null) && (!"".equals(mode))) {
				rankingIntent.putExtra("mode", Long.parseLong(mode));
			}
			
			if ((charaKey != null) && (!"".equals(charaKey))) {
				rankingIntent.putExtra("charaKey", Long.parseLong(charaKey));
			}
			
			rankingIntent.putExtra("appKey", this.appKey);
			rankingIntent.putExtra("userName", userName);
			// The score comes from the field set in the constructor, not from the String
			// parameter.
			rankingIntent.putExtra("score", this.score);
			rankingIntent.putExtra("comment", comment);

			context.startService(rankingIntent);
		}

		@Override
		public void onClick(View v) {
			// save runs before dismiss, so the EditText text and the owner activity are read while
			// the dialog is still open.
			if (v == okButton) {
				save();
				dismiss();
			} else if (v == ngButton) {
				dismiss();
			}
		}
		
	}
}
