/*
 * Draws a pannable line chart of monthly prices from the static
 * SecondHuoseDetailActivity.pricelist, with two price series and two dashed reference lines at
 * fixed heights. onCreate finds the highest price, which sets the top of the Y axis and its
 * labels. onResume applies the renderer settings every time, but it creates the chart view and
 * plots the first six months only on the first resume. The counter nextX is shared by
 * getTendencyView and update. Each call plots up to six months downward from it, so each pan adds
 * earlier entries until index 1 is plotted. Tapping a point shows a popup with its value.
 */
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
	/**
	 * Holds the value popups, and each new touch clears it.
	 */
	private FrameLayout layoutCursor;
	private FrameLayout layoutBg;

	/**
	 * Null until the first onResume builds the chart, and it is never rebuilt after that.
	 */
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(2);
	private XYSeries qypriceSeries = new XYSeries("本小区均价");
	private XYSeries priceSeries = new XYSeries("区域均价");
	
	/**
	 * The baselines get a point for every plotted month, at the same x as the prices.
	 */
	private XYSeries lowBaseline = new XYSeries("");
	private XYSeries highBaseline = new XYSeries("");

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
	private Random rand = new Random();
	private Calendar c = Calendar.getInstance();

	private int maxPrice=0;
	/**
	 * An empty list gives -1, which stops both plotting loops at once. Otherwise the first x
	 * plotted is the list size, which maps to the last entry.
	 */
	private int nextX = SecondHuoseDetailActivity.pricelist.size()==0?-1:SecondHuoseDetailActivity.pricelist.size();//获取数据int型
	/** The starting value of nextX, kept for the pan limit. */
	private final int size = nextX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both maxima start at 0, so an empty list leaves maxPrice at 0.
		int maxQyprice=0,maxOwnPrice=0;
		for (int i = 0; i < SecondHuoseDetailActivity.pricelist.size(); i++) {
			if(maxQyprice<SecondHuoseDetailActivity.pricelist.get(i).getQyprice()){
				maxQyprice=SecondHuoseDetailActivity.pricelist.get(i).getQyprice();
			}
			if(maxOwnPrice<SecondHuoseDetailActivity.pricelist.get(i).getPrice()){
				maxOwnPrice=SecondHuoseDetailActivity.pricelist.get(i).getPrice();
			}
		}
		// The larger of the two maxima wins: a qyprice max of 9000 and a price max of 11000 give
		// maxPrice 11000.
		if(maxQyprice>maxOwnPrice){
			maxPrice=maxQyprice;
		}else{
			maxPrice=maxOwnPrice;
		}
		Log.e("最大值",""+maxPrice);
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
		// The chart, its listeners and the first plot are set up once, though renderSettings above
		// still runs on each resume.
		if (mChartView == null) {
			mChartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
			layoutTendency.addView(mChartView);
			// Must come after mChartView is created, because getTendencyView ends by repainting
			// it.
			getTendencyView();
			mChartView.addPanListener(new PanListener() {
				@Override
				public void panApplied() {
					// Each pan plots the next batch of earlier months, starting where nextX
					// stopped.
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
						// Series index 2 is highBaseline, so taps on it show no popup.
						if (seriesSelection != null&&seriesSelection.getSeriesIndex()!=2) {
							PopupView pv = new PopupView(getActivity());
							pv.setStartX(event.getX());
							pv.setStartY(event.getY());
							// The double is printed as it is, so 8500 shows as "8500.0元/平米".
							pv.setValue(String.valueOf(seriesSelection.getValue()) + "元/平米");
							layoutCursor.addView(pv);
						}
						break;
					}
					Log.e(TAG, "X坐标：" + event.getX() + "  Y坐标：" + event.getY());
					// Returning false lets the chart view still handle the event, so panning keeps
					// working.
					return false;
				}
			});
		}
	}

	/**
	 * Sets the chart's fixed styling. The Y range runs from 0 to maxPrice+1000, so maxPrice 11000
	 * gives a top of 12000.
	 */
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
		mRenderer.setMargins(new int[] { 0, 80, 40, 80 });
		mRenderer.setPointSize(8f);
		mRenderer.setShowCustomTextGrid(true);
		// Panning works on X only, and with zoom off it is the only way to reach earlier months.
		mRenderer.setPanEnabled(true, false);
		mRenderer.setAntialiasing(true);
		mRenderer.setFitLegend(true);
		mRenderer.setSelectableBuffer(20);
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setZoomEnabled(false);
		// With no automatic labels, only the custom text labels added here and in the plotting
		// loops are drawn.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);
		mRenderer.setYAxisMax(maxPrice+1000);
		mRenderer.setYAxisMin(0);
		// Panning runs from x 0.5 to size+0.5, half a step past the outer points. With size=12 the
		// range is 0.5..12.5.
		mRenderer.setPanLimits(new double[] { 0.5, size+0.5, 0, 1000 });

		// Settings with index 1 style the second scale, a right-aligned axis with white labels.
		mRenderer.setYLabelsColor(1, Color.WHITE);
		mRenderer.setYTitle("", 1);
		mRenderer.setYAxisAlign(Paint.Align.RIGHT, 1);
		mRenderer.setYLabelsPadding(-5);
		mRenderer.setYLabelsAlign(Paint.Align.LEFT, 1);
		// Seven labels. The middle five use integer division: maxPrice 10000 gives steps of 1666
		// (1666 up to 8330). The top label is maxPrice itself, so it stays exact.
		for (int i = 0; i <=6; i++) {
			if(i==6){
				mRenderer.addYTextLabel(maxPrice, String.valueOf(maxPrice));
			}else if(i==0){
				mRenderer.addYTextLabel(0, String.valueOf(0));
			}else{
				mRenderer.addYTextLabel(maxPrice/6*i, String.valueOf(maxPrice/6*i));
			}
		}
	
		
	}

	/**
	 * Runs after each pan and plots up to six more, older months below the current nextX, until nextX
	 * reaches 0. Series keep their earlier points. Only the dataset is cleared, so the same four
	 * series are not added twice.
	 */
	public void update() {
		mDataset.clear();

		// Same walk as in getTendencyView, continuing from the nextX it left. With nextX 4, x runs
		// 4..1 and nextX ends at 0.
		for (int j = 0; j <= 5&&nextX>0; j++) {
			highBaseline.add(nextX, 10000);
			lowBaseline.add(nextX, 5000);
			qypriceSeries.add(nextX, SecondHuoseDetailActivity.pricelist.get(nextX-1).getQyprice());
			priceSeries.add(nextX, SecondHuoseDetailActivity.pricelist.get(nextX-1).getPrice());
			// X labels build up, one month label per plotted x.
			mRenderer.addXTextLabel(nextX, SecondHuoseDetailActivity.pricelist.get(nextX-1).getMonth());
			nextX--;
		}

		mDataset.addSeries(qypriceSeries);
		mDataset.addSeries(priceSeries);
		mDataset.addSeries(highBaseline);
		mDataset.addSeries(lowBaseline);
		mChartView.repaint();
	}

	public void getTendencyView() {
		mDataset.clear();
		// Drops earlier series renderers so that exactly four are added below, one per series.
		mRenderer.removeAllRenderers();
		// Only the price series are emptied; the baselines keep any points they already hold.
		qypriceSeries.clear();
		priceSeries.clear();
		// Walks down from the newest entry, with x=nextX using pricelist.get(nextX-1). With 10 entries, x
		// runs 10..5 and nextX is left at 4 for update().
		for (int j = 0; j <= 5&&nextX>0; j++) {
			// The baselines sit at fixed y values 10000 and 5000, whatever maxPrice is.
			highBaseline.add(nextX, 10000);
			lowBaseline.add(nextX, 5000);
			qypriceSeries.add(nextX, SecondHuoseDetailActivity.pricelist.get(nextX-1).getQyprice());
			priceSeries.add(nextX, SecondHuoseDetailActivity.pricelist.get(nextX-1).getPrice());
			mRenderer.addXTextLabel(nextX, SecondHuoseDetailActivity.pricelist.get(nextX-1).getMonth());
			nextX--;
		}
		mDataset.addSeries(qypriceSeries);
		mDataset.addSeries(priceSeries);
		mDataset.addSeries(highBaseline);
		mDataset.addSeries(lowBaseline);
		
		// Renderers pair with series by order. This one styles qypriceSeries (index 0), the next
		// styles priceSeries, then come the two baselines.
		XYSeriesRenderer qypriceRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(qypriceRenderer);
		
		qypriceRenderer.setPointStyle(PointStyle.CIRCLE);
		qypriceRenderer.setFillPoints(true);
		// Reads the colour from resources, so the fragment must be attached to its activity when
		// this runs.
		qypriceRenderer.setColor(getResources().getColor(R.color.titlecolor));

		XYSeriesRenderer priceRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(priceRenderer);
		priceRenderer.setPointStyle(PointStyle.CIRCLE);
		priceRenderer.setFillPoints(true);
		priceRenderer.setColor(getResources().getColor(R.color.great_color));

		XYSeriesRenderer highBaselineRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(highBaselineRenderer);
		// 虚线高度样式
		highBaselineRenderer.setPointStyle(PointStyle.POINT);
		highBaselineRenderer.setPointStrokeWidth(10.0f);
		highBaselineRenderer.setStroke(BasicStroke.DASHED);
		highBaselineRenderer.setColor(Color.argb(80, 0, 100, 200));

		XYSeriesRenderer lowBaselineRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(lowBaselineRenderer);
		// 虚线低点样式
		lowBaselineRenderer.setPointStyle(PointStyle.POINT);
		lowBaselineRenderer.setPointStrokeWidth(10.0f);
		lowBaselineRenderer.setStroke(BasicStroke.DASHED);
		lowBaselineRenderer.setColor(Color.argb(50, 200, 0, 0));
		// Draws the first batch; later batches come from update after each pan.
		mChartView.repaint();
	}

}
