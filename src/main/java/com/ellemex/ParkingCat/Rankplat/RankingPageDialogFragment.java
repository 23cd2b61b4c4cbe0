/*
 * Shows a dialog that asks for a game mode and opens the ranking page for the app key in a
 * browser. newInstance stores the app key in the fragment arguments, and onCreateDialog uses it to
 * build the inner RankingPageDialog. On OK, the typed text is parsed to an optional integer. The
 * URL comes from the shared RankPlatDataManager and is opened with an ACTION_VIEW intent. Cancel
 * only closes the dialog.
 */
package com.ellemex.ParkingCat.Rankplat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ellemex.ParkingCat.R;

public class RankingPageDialogFragment extends DialogFragment {
	
	private static final String TAG		= "RankingPageDialogFragment";
	private static final String APP_KEY	= "appKey";
	
	/**
	 * Keeping the key in arguments lets the framework restore it if it recreates the fragment.
	 */
	public static RankingPageDialogFragment newInstance(String appKey) {
		RankingPageDialogFragment frag = new RankingPageDialogFragment();
        Bundle args = new Bundle();
        args.putString(APP_KEY, appKey);
        frag.setArguments(args);
		return frag;
	}
	
	public void show(FragmentManager fm) {
		show(fm, TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments is null unless newInstance created the fragment.
		Bundle bundle = getArguments();
        return new RankingPageDialog(
        		getActivity(), 
        		bundle.getString(APP_KEY)
        		);
	}
	
	public class RankingPageDialog extends Dialog implements View.OnClickListener {
		
		private String appKey		= null;
		private Button okButton		= null;
		private Button ngButton		= null;
		private EditText  modeEdit		= null;
		
		
		public RankingPageDialog(FragmentActivity activity, String appKey) {
			super(activity);
			// move() later needs the owner activity to get a Context.
			setOwnerActivity(activity);
			setContentView(R.layout.ranking_page_dialog);
			
			this.appKey = appKey;
			
			okButton = (Button)findViewById(R.id.button_ok);
			okButton.setOnClickListener(this);
			
			ngButton = (Button)findViewById(R.id.button_ng);
			ngButton.setOnClickListener(this);
			
			modeEdit = (EditText)findViewById(R.id.edit_mode);
			// Enter on key-down hides the keyboard and is consumed. Other keys fall through to the
			// EditText.
			modeEdit.setOnKeyListener(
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
		
		private void move() {
			// 入力されたモードを取得
			final String mode = modeEdit.getText().toString();
			move(mode);
		}
		
		private void move(String mode) {
			final Context context = getOwnerActivity().getApplicationContext();
			
			// This is the same singleton that RankPlatService uses, so the URL is built from the
			// same saved data.
			final RankPlatDataManager rpdm = RankPlatDataManager.getInstance();
			Integer modeInt = null;
			// Empty, null, non-numeric or out-of-range entries leave modeInt null.
			if ((mode != null) && (!"".equals(mode))) {
				try {
					// For example, "3" gives 3, while "abc" or "99999999999" throws and leaves
					// modeInt null.
					modeInt = Integer.parseInt(mode);
				} catch (NumberFormatException e) {
				}
			}
			
			// ブラウザで指定のページへ移動
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rpdm.getRankingPageUrl(appKey, modeInt)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // ActivityなしからintentするのでFlag指定
			context.startActivity(intent);
		}

		@Override
		public void onClick(View v) {
			if (v == okButton) {
				// The URL is opened before the dialog is dismissed.
				move();
				dismiss();
			} else if (v == ngButton) {
				dismiss();
			}
		}
		
	}
}
