/*
 * Shows the logged-in user's helper profile (nickname, salutation, level, points, a level progress
 * bar and a star rating) and lets the user edit the names or open related pages. onCreate shows a
 * waiting indicator and sends two requests: one for helper info, answered on handler, and one for
 * the level table, answered on helperLevelHandler. On success, helperLevelHandler saves the table
 * and asks for helper info again. The helper-info reply fills the fields and looks the current
 * level up in the saved table to size the progress bar. Name edits come back through
 * onActivityResult under the two request codes.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.bean.HelperBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.HelperLevelEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.HelperLevelsService;
import com.sytera.d8.tools.DateTool;
import com.sytera.d8.view.HeplerLevels;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.List;

public class MyHelperActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private ImageView headimg;
	private TextView helpername,levels;
	private TextView integral;
	private TextView notes;
	private RatingBar ratingBar;
	private HelperBean helper = new HelperBean();
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the two edit screens'
	 * replies apart by these values.
	 */
	private final int changeName=1;
	private final int changeSalution=2;
	private RelativeLayout nicknamer,nicknamer2,levelr,uplevelr,charRela;
	private TextView calledname2;
	private HeplerLevels pro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_helper);
		
		// user must be set before the avatar call and the helper-info request below, since both
		// read from it.
		user=D8Application.getInstance().getLoginUser();
	
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		headimg = (ImageView) findViewById(R.id.headimg);
		notes=(TextView)findViewById(R.id.notes);
		integral = (TextView) findViewById(R.id.integral);
		helpername = (TextView) findViewById(R.id.nickname);
		calledname2 = (TextView) findViewById(R.id.nickname2);
		ratingBar=(RatingBar)findViewById(R.id.ratingBar);
		pro=(HeplerLevels) findViewById(R.id.pro);
		nicknamer=(RelativeLayout)findViewById(R.id.nicknamer);
		nicknamer2=(RelativeLayout)findViewById(R.id.nicknamer2);
		levelr=(RelativeLayout)findViewById(R.id.levelr);
		uplevelr=(RelativeLayout)findViewById(R.id.uplevelr);
		levels=(TextView)findViewById(R.id.levels);
		charRela=(RelativeLayout)findViewById(R.id.charRela);
		
		UserUtils.setUserAvatarHasUrl(this,user.getAvatar(), headimg);

		nicknamer.setOnClickListener(this);
		nicknamer2.setOnClickListener(this);
		levelr.setOnClickListener(this);
		uplevelr.setOnClickListener(this);
		charRela.setOnClickListener(this);
		notes.setOnClickListener(this);
		
		// One waiting indicator covers both requests; handler hides it on every reply, while
		// helperLevelHandler hides it only on failure or when saving the level table fails.
		showWaiting();
		Log.e(MyHelperActivity.class.getSimpleName(), "begain"+DateTool.getNow());
		D8Api.getHelperInfo(user.getCode(), handler);
		D8Api.getHelperLevel(helperLevelHandler);
	 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.notes:
			Intent notes=new Intent(this,WebActivity.class);
			notes.putExtra("url", Contants.SCORENOTES);
			notes.putExtra("title", "得分记录");
			startActivity(notes);
			break;
		// The current text is passed along so the edit screen starts from it; the reply arrives
		// with request code changeName.
		case R.id.nicknamer:
			Intent intent = new Intent(this, HelperNameActivity.class);
			intent.putExtra("nickname", helpername.getText().toString().trim());
			startActivityForResult(intent, changeName);
			break;
		case R.id.nicknamer2:
			Intent intent2 = new Intent(this, HelperCalledActivity.class);
			intent2.putExtra("salutation", calledname2.getText().toString()
					.trim());
			startActivityForResult(intent2, changeSalution);
			break;
		case R.id.levelr:
			Intent levelr=new Intent(this,WebActivity.class);
			levelr.putExtra("url", Contants.ABOUTHELPERLEVEL);
			levelr.putExtra("title", "了解助手等级");
			startActivity(levelr);
			break;
		case R.id.uplevelr:
			Intent uplevelr=new Intent(this,WebActivity.class);
			uplevelr.putExtra("url", Contants.ABOUTUPHELPERLEVEL);
			uplevelr.putExtra("title", "如何提升助手等级");
			startActivity(uplevelr);
			break;
		// Opens the chat with the fixed contact in Constant.msgname and finishes this screen, so
		// leaving the chat does not return here.
		case R.id.charRela:
			Intent chart = new Intent(MyHelperActivity.this, ChatActivity.class);
			chart.putExtra("userId", Constant.msgname);
			startActivity(chart);
			MyHelperActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK reply is read, so a cancelled edit leaves the shown text unchanged;
		// each case reads the value under the same extra key it was sent with.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case changeName:
				helpername.setText(data.getStringExtra("nickname"));
				break;
			case changeSalution:
				calledname2.setText(data
						.getStringExtra("salutation"));
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden before the switch, so the indicator goes away for any reply, including a what
			// value that no case matches.
			hideWaiting();
			Log.e(MyHelperActivity.class.getSimpleName(), "end"+DateTool.getNow());
			switch (msg.what) {

			case R.id.http_ok_error:
				Toast.makeText(MyHelperActivity.this, "获取助手信息失败", Toast.LENGTH_SHORT).show();
				break;

			case R.id.http_ok:
				helper = (HelperBean) msg.obj;
				helpername.setText(helper.getNickname());
				calledname2.setText(helper.getSalutation());
				levels.setText("当前等级：" + helper.getLevel()+"级");
				
				// The level's range comes from the table saved by helperLevelHandler; if that
				// level is missing, the lookup gives null and the progress bar is left as it was,
				// while the text and stars are still updated.
				helperLevel=HelperLevelsService.getHelperLevels(helper.getLevel());
				
				if(helperLevel!=null){
					// Arguments are the points, the level, then the level's lower and upper bounds
					// from the saved table.
					pro.setValue(helper.getIntegral(),helper.getLevel(),helperLevel.getminvalue(),helperLevel.getmaxvalue());
				}
				integral.setText("积分: " + helper.getIntegral());
				// The number of stars equals the level number, within the RatingBar's own star
				// count.
				ratingBar.setRating(helper.getLevel());
				break;
			case R.id.http_timeout:
				Toast.makeText(MyHelperActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_exception:
				Toast.makeText(MyHelperActivity.this, "出错了", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private UserEntity user;
	private HelperLevelEntity helperLevel;
	Handler helperLevelHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case R.id.http_timeout:
				hideWaiting();
				
				Toast.makeText(MyHelperActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				
				// Helper info is requested again here. Its reply is handled on this same thread
				// only after this method returns, so the level table saved just below is in place
				// before handler looks the level up.
				D8Api.getHelperInfo(user.getCode(), handler);
				List<HelperLevelEntity> helperLevels=(List<HelperLevelEntity>) msg.obj;
				// After a successful save the indicator stays up until handler hides it on the
				// helper-info reply; only a failed save hides it here.
				if(!HelperLevelsService.saveHelperLevels(helperLevels)){
					hideWaiting();
				}
				
				break;
			case R.id.http_ok_error:
				hideWaiting();
				Toast.makeText(MyHelperActivity.this, "获取用户等级失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				hideWaiting();
				// For this failure the reply's obj is taken as the message text and shown as is.
				Toast.makeText(MyHelperActivity.this, (String)msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
			
		}
		
	};

}
