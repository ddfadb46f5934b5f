/*
 * Shows a menu of six calculator tools filtered by the current user's module permissions. initView
 * binds each tool row, then reads six flags from the AccessManager user's module list and shows or
 * hides the matching rows. Tapping a row starts that tool's activity. Leaving through the back
 * icon or the back key sets RESULT_OK before finishing.
 */
package com.weldano.android.ebilling.tool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.User;

import java.util.List;

public class ToolActivity extends BaseActivity {
	private ImageButton img_left;
	private TextView mtitle;
	// 地板砖
	private RelativeLayout floor_tile_manager;
	// 油漆
	private RelativeLayout wall_manager;
	// 地板
	private RelativeLayout floor_manager;
	// 壁纸
	private RelativeLayout wallpaper_manager;
	// 窗帘
	private RelativeLayout window_curtains_manager;
	// 涂料
	private RelativeLayout coating_manager;
	@Override
	public Object getContentResView() {
		return R.layout.activity_tool;
	}

	@Override
	public void initView() {
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.tool_title);
		mtitle.setVisibility(View.VISIBLE);
		
		// 地板砖
		floor_tile_manager = (RelativeLayout) findViewById(R.id.floor_tile_manager);
		floor_tile_manager.setOnClickListener(this);
		// 油漆
		wall_manager = (RelativeLayout) findViewById(R.id.wall_manager);
		wall_manager.setOnClickListener(this);
		// 地板
		floor_manager = (RelativeLayout) findViewById(R.id.floor_manager);
		floor_manager.setOnClickListener(this);
		// 壁纸
		wallpaper_manager = (RelativeLayout) findViewById(R.id.wallpaper_manager);
		wallpaper_manager.setOnClickListener(this);
		// 窗帘
		window_curtains_manager = (RelativeLayout) findViewById(R.id.window_curtains_manager);
		window_curtains_manager.setOnClickListener(this);
		// 涂料
		coating_manager = (RelativeLayout) findViewById(R.id.coating_manager);
		coating_manager.setOnClickListener(this);
		

		// 工具权限从第15个模块开始依次对应
		boolean[] tag = { false, false, false, false, false, false };
		AccessManager accessManager = AccessManager.getInstance();
		User user = accessManager.getmUser();
		List<UserModel> userModels = user.getUserModels();
		for (int i = 0; i < tag.length; i++) {
			tag[i] = userModels.get(i+15).isHaveModel();
		}

		// The order of this array fixes the flag mapping and differs from the field declaration
		// order: 0 floor tile, 1 wall, 2 floor, 3 window curtains, 4 coating, 5 wallpaper. For
		// example, userModels entry 18 controls the window curtains row.
		RelativeLayout[] layout = { floor_tile_manager, wall_manager,
				floor_manager, window_curtains_manager, coating_manager, wallpaper_manager,  };
		for (int i = 0; i < tag.length; i++) {
			// Every row is set explicitly either way, so the layout's default visibility has no
			// effect on the outcome.
			if (tag[i]) {
				layout[i].setVisibility(View.VISIBLE);
			} else {
				layout[i].setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// Setting RESULT_OK here and in onBackPressed gives the caller the same result for
			// both ways of leaving.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.floor_tile_manager:// 地板砖
			// Each row opens its calculator with a plain startActivity, passing no extras and
			// expecting no result.
			Intent floorTileIntent = new Intent(this,
					FloorTileCalculatorActivity.class);
			startActivity(floorTileIntent);
			break;
		case R.id.wall_manager:// 油漆
			Intent wallIntent = new Intent(this,
					WallCalculatorActivity.class);
			startActivity(wallIntent);
			break;
		case R.id.floor_manager:// 地板
			Intent floorIntent = new Intent(this,
					FloorCalculatorActivity.class);
			startActivity(floorIntent);
			break;
		case R.id.wallpaper_manager:// 壁纸
			Intent wallpaperIntent = new Intent(this,
					WallPaperActivity.class);
			startActivity(wallpaperIntent);
			break;
		case R.id.window_curtains_manager:// 窗帘
			Intent windowIntent = new Intent(this,
					WindowCurtainsActivity.class);
			startActivity(windowIntent);
			break;
		case R.id.coating_manager:// 涂料
			Intent coatingIntent = new Intent(this,
					CoatingActivity.class);
			startActivity(coatingIntent);
			break;
		
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

}
