package com.lorvatix.erju.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.SecondHuoseDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;

/**
 * 趋势图
 */

public class CustomFragment extends Fragment {

	private final static String TAG = CustomFragment.class.getSimpleName();

	private FrameLayout layoutTendency;
	private FrameLayout layoutCursor;
	private FrameLayout layoutBg;

	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	/**
	 * Two Y scales. Scale 1 gets white labels below, so only the labels of scale 0 are visible.
	 */
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(2);
	private XYSeries pefSeries = new XYSeries("本小区均价");
	private XYSeries fevSeries = new XYSeries("区域均价");
	
	private XYSeries lowBaseline = new XYSeries("");
	private XYSeries highBaseline = new XYSeries("");

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
	private Random rand = new Random();
	private Calendar c = Calendar.getInstance();

	private int MAXPrice=0;
	/**
	 * Read once, when the fragment is constructed: the list size, or -1 when the list is empty. It
	 * is the next x position to plot and counts down as points are added.
	 */
	private int i = SecondHuoseDetailActivity.pricelist.size()==0?-1:SecondHuoseDetailActivity.pricelist.size();//获取数据int型
	/** The starting value of i, kept for the pan limit. */
	private final int size = i;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both maxima start at 0, so an empty list leaves MAXPrice at 0.
		int maxprice=0,maxprices=0;
		for (int i = 0; i < SecondHuoseDetailActivity.pricelist.size(); i++) {
			if(maxprice<SecondHuoseDetailActivity.pricelist.get(i).getQyprice()){
				maxprice=SecondHuoseDetailActivity.pricelist.get(i).getQyprice();
			}
			if(maxprices<SecondHuoseDetailActivity.pricelist.get(i).getPrice()){
				maxprices=SecondHuoseDetailActivity.pricelist.get(i).getPrice();
			}
		}
		if(maxprice>maxprices){
			MAXPrice=maxprice;
		}else{
			MAXPrice=maxprices;
		}
		Log.e("最大值",""+MAXPrice);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.trend_view_fragment, container, false);
		layoutTendency = (FrameLayout) mainView.findViewById(R.id.layout_tendency_chart);
		layoutCursor = (FrameLayout) mainView.findViewById(R.id.layout_tendency_cursor);
		layoutBg = (FrameLayout) mainView.findViewById(R.id.layout_tendency_bg);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		renderSettings();
		// The chart and its listeners are built only on the first resume. renderSettings still
		// runs on every resume.
		if (mChartView == null) {
			mChartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
			layoutTendency.addView(mChartView);
			getTendencyView();
			mChartView.addPanListener(new PanListener() {
				@Override
				public void panApplied() {
					update();
				}
			});
			mChartView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutCursor.removeAllViews();
						break;
					case MotionEvent.ACTION_UP:
						SeriesSelection seriesSelection = mChartView
								.getCurrentSeriesAndPoint();
						// Series index 2 is highBaseline, so taps on it get no popup.
						if (seriesSelection != null&&seriesSelection.getSeriesIndex()!=2) {
							PopupView pv = new PopupView(getActivity());
							pv.setStartX(event.getX());
							pv.setStartY(event.getY());
							pv.setValue(String.valueOf(seriesSelection.getValue()) + "元/平米");
							layoutCursor.addView(pv);
						}
						break;
					}
					Log.e(TAG, "X坐标：" + event.getX() + "  Y坐标：" + event.getY());
					// Returning false leaves the event to the chart, so panning still works.
					return false;
				}
			});
		}
	}

	public void renderSettings() {
		mRenderer.setZoomRate(1.0f);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setMarginsColor(Color.parseColor("#ffffff"));
		mRenderer.setAxesColor(Color.parseColor("#ffffff"));
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setYTitle("");
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLegendTextSize(20);
		// Order is top, left, bottom, right.
		mRenderer.setMargins(new int[] { 0, 80, 40, 80 });
		mRenderer.setPointSize(8f);
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setPanEnabled(true, false);
		mRenderer.setAntialiasing(true);
		mRenderer.setFitLegend(true);
		mRenderer.setSelectableBuffer(20);
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setZoomEnabled(false);
		// No automatic labels, so only the text labels added here and in the loops appear.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);
		// 1000 above the highest price leaves room over the top point.
		mRenderer.setYAxisMax(MAXPrice+1000);
		mRenderer.setYAxisMin(0);
		// Panning runs from x 0.5 to size+0.5, half a step past the outer points. With size=12 the
		// range is 0.5..12.5.
		Double j=size+0.5;
		mRenderer.setPanLimits(new double[] { 0.5, j, 0, 1000 });

		mRenderer.setYLabelsColor(1, Color.WHITE);
		mRenderer.setYTitle("", 1);
		mRenderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		mRenderer.setYLabelsPadding(-5);
		mRenderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		// Seven labels. The middle five use integer division: MAXPrice 10000 gives steps of 1666
		// (1666 up to 8330). The top label is MAXPrice itself, so it stays exact.
		for (int i = 0; i <=6; i++) {
			if(i==6){
				mRenderer.addYTextLabel(MAXPrice, String.valueOf(MAXPrice));
			}else if(i==0){
				mRenderer.addYTextLabel(0, String.valueOf(0));
			}else{
				mRenderer.addYTextLabel(MAXPrice/6*i, String.valueOf(MAXPrice/6*i));
			}
		}
	
		
	}

	/**
	 * Runs after each pan and plots up to six more, older months below the current i, until i
	 * reaches 0. Series keep their earlier points. Only the dataset is cleared, so the same four
	 * series are not added twice.
	 */
	public void update() {
		mDataset.clear();

		for (int j = 0; j <= 5&&i>0; j++) {
			highBaseline.add(i, 10000);
			lowBaseline.add(i, 5000);
			pefSeries.add(i, SecondHuoseDetailActivity.pricelist.get(i-1).getQyprice());
			fevSeries.add(i, SecondHuoseDetailActivity.pricelist.get(i-1).getPrice());
			mRenderer.addXTextLabel(i, SecondHuoseDetailActivity.pricelist.get(i-1).getMonth());
			i--;
		}

		// Same order as in getTendencyView. The renderer pairing and the index 2 check depend on
		// it.
		mDataset.addSeries(pefSeries);
		mDataset.addSeries(fevSeries);
		mDataset.addSeries(highBaseline);
		mDataset.addSeries(lowBaseline);
		mChartView.repaint();
	}

	public void getTendencyView() {
		mDataset.clear();
		mRenderer.removeAllRenderers();
		pefSeries.clear();
		fevSeries.clear();
		// Walks down from the newest entry, with x=i using pricelist.get(i-1). With 10 entries, x
		// runs 10..5 and i is left at 4 for update().
		for (int j = 0; j <= 5&&i>0; j++) {
			// The baselines sit at fixed y values 10000 and 5000, whatever MAXPrice is.
			highBaseline.add(i, 10000);
			lowBaseline.add(i, 5000);
			pefSeries.add(i, SecondHuoseDetailActivity.pricelist.get(i-1).getQyprice());
			fevSeries.add(i, SecondHuoseDetailActivity.pricelist.get(i-1).getPrice());
			mRenderer.addXTextLabel(i, SecondHuoseDetailActivity.pricelist.get(i-1).getMonth());
			i--;
		}
		mDataset.addSeries(pefSeries);
		mDataset.addSeries(fevSeries);
		mDataset.addSeries(highBaseline);
		mDataset.addSeries(lowBaseline);
		
		// Renderers pair with series by order. This one styles pefSeries (index 0), the next
		// styles fevSeries, then come the two baselines.
		XYSeriesRenderer lowRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(lowRenderer);
		
		lowRenderer.setPointStyle(PointStyle.CIRCLE);
		lowRenderer.setFillPoints(true);
		lowRenderer.setColor(getResources().getColor(R.color.titlecolor));

		XYSeriesRenderer highRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(highRenderer);
		highRenderer.setPointStyle(PointStyle.CIRCLE);
		highRenderer.setFillPoints(true);
		highRenderer.setColor(getResources().getColor(R.color.great_color));

		XYSeriesRenderer highBaselineRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(highBaselineRenderer);
		// 虚线高度样式
		highBaselineRenderer.setPointStyle(PointStyle.POINT);
		highBaselineRenderer.setPointStrokeWidth(10.0f);
		highBaselineRenderer.setStroke(BasicStroke.DASHED);
		// Alpha 80 of 255 is about 31% opaque.
		highBaselineRenderer.setColor(Color.argb(80, 0, 100, 200));

		XYSeriesRenderer lowBaselineRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(lowBaselineRenderer);
		// 虚线低点样式
		lowBaselineRenderer.setPointStyle(PointStyle.POINT);
		lowBaselineRenderer.setPointStrokeWidth(10.0f);
		lowBaselineRenderer.setStroke(BasicStroke.DASHED);
		lowBaselineRenderer.setColor(Color.argb(50, 200, 0, 0));
		mChartView.repaint();
	}

}
