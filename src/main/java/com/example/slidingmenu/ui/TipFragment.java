/*
 * Sends user feedback: the text, plus an optional name, is posted on a background thread while a
 * progress dialog shows. The result shown does not depend on the post. A message delayed by three
 * seconds closes the dialog and picks success or failure by a network-connectivity check alone.
 */
package com.example.slidingmenu.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.util.HttpUtils;
import com.bt.seacher.util.PubFun;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description: 建议
 * </p>
 */
public class TipFragment extends Fragment implements View.OnClickListener {
	/**
	 * Label returned by getTitle.
	 */
	private String title = "建议";
	private Button tip_sendtipbtn = null;
	private EditText tip_content = null;
	private EditText tip_contentname;
	private ProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tip, null);
		tip_sendtipbtn = (Button) view.findViewById(R.id.tip_sendtipid);
		tip_content = (EditText) view.findViewById(R.id.tip_contentid);
		tip_contentname = (EditText) view.findViewById(R.id.tip_contentname);
		tip_sendtipbtn.setOnClickListener(this);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return view;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tip_sendtipid:
			if (PubFun.isEmpty(tip_content.getEditableText().toString())) {
				Toast.makeText(getActivity(),getResources().getString(R.string.enter_your_tip), Toast.LENGTH_SHORT).show();
			} else {
				// The name, when given, is appended after "--" to the feedback text before both
				// are posted with operaType BT_TIP.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String content = tip_content.getEditableText().toString();
						Map<String,String> parameters=new HashMap<String,String>();
						try {
							if (!PubFun.isEmpty(tip_contentname.getEditableText().toString())) {
								content +="--"+ tip_contentname.getEditableText().toString();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						parameters.put("tip", content);
						parameters.put("operaType","BT_TIP");
						HttpUtils.httpPost("http://btsearch.example/NetworkTvServlet", parameters);
					}
				}).start();
				progressDialog.show();
				// The 3000 ms timer starts at once, whether or not the post has finished or
				// succeeded.
				handler.sendEmptyMessageDelayed(1, 3000);
			}
			break;
		}
	}

	/**
	 * Built at field initialisation, so it runs on the looper of the thread that created the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have left its activity within the three seconds.
			if (getActivity() == null)
				return;
			progressDialog.dismiss();
			// When a network is connected, both input fields are cleared after the thanks toast;
			// when not, the fields keep their text so the user can try again.
			if (PubFun.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(),getResources().getString(R.string.thank_your_tip), Toast.LENGTH_SHORT).show();
				tip_content.setText("");
				tip_contentname.setText("");
			} else {
				Toast.makeText(TipFragment.this.getActivity(),
						"网络故障，请检查您的网络是否正常！", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
