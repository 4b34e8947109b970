/*
 * Pages through three bundled guide images and offers a start button that opens MainsActivity and
 * closes the guide. onCreate turns the image names into GuideEntity objects. An inline
 * PagerAdapter resolves each name to a drawable id when its page is created. A page-change
 * listener shows the start button only on the last page.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.GuideEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次启动时显示，最后一页进入主页
 */
public class GuideActivity extends Activity {
	private List<GuideEntity> list = new ArrayList<GuideEntity>();
	private Button start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		AppManager.getAppManager().addActivity(this);
		// Each name must match a drawable resource. getIdentifier returns 0 when no such drawable
		// exists, which leaves that page without an image.
		String[] pics = { "guide1", "guide2", "guide3" };
		for (int i = 0; i < pics.length; i++) {
			GuideEntity entity = new GuideEntity();
			// Ids and orders are 1-based strings, so guide1 gets id "1" and order "1".
			entity.setGuide_id(i + 1 + "");
			entity.setGuide_pic(pics[i]);
			entity.setGuide_order(i + 1 + "");
			list.add(entity);
		}
		start = (Button) findViewById(R.id.guide_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainsActivity.class));
				// Finishing the guide here keeps it out of the back stack once the main screen
				// opens.
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The key that instantiateItem returns is the ImageView itself, so an identity
				// comparison ties each view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GuideActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(getResources().getIdentifier(list.get(position).getGuide_pic(), "drawable",
						getPackageName()));
				// The view must be added to the container before it is returned, or the pager has
				// nothing to show for that position.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2. onPageSelected is not
				// fired for the first page at startup, so the button keeps its layout visibility
				// until the user changes page.
				start.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
