/*
 * Shows two charts for a month picked from a spinner of the current year's months: a pie of each
 * class's share of the counts, and a bar chart of money per entry. onCreateView inflates the
 * layout, finds both charts and builds the spinner. Each selection posts the year-month key, and a
 * single response with code PIE_DATA fills both charts. Pie values are normalised by getShares
 * before display, while bar values are shown as received. Both charts take their colours from
 * getColors, so position i has the same colour in each chart.
 */
package com.garnolor.fragment.analysis;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lidroid.xutils.http.RequestParams;
import com.garnolor.R;
import com.garnolor.bean.AnalysisBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.AnalysisTwoData;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.BeanUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TypeAnalysisFragment extends BaseFragment implements
		OnChartValueSelectedListener {

	private Spinner mDateSp;
	private Calendar mCalendar;
	private List<String> mDates;
	private static final int PIE_DATA = 1;
	private static final int BAR_DATA = 2;
	private String mDateStr;
	// 饼状图
	private PieChart mPie;
	// 柱状图
	private BarChart mBar;
	/**
	 * Root view kept so initDateSpData can find the spinner inside it.
	 */
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.buy_type_analysis_fragment, null);
		mPie = (PieChart) mView.findViewById(R.id.buy_type_analysis_piechart);
		mBar = (BarChart) mView.findViewById(R.id.buy_type_analysis_barhart);
		// Has to be set before initDateSpData, which reads the year and month from it.
		mCalendar = Calendar.getInstance();
		initDateSpData();
		return mView;
	}

	private void getAnalysisData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("statisticsTime", mDateStr);
		// A single request fetches the data for both charts, under the PIE_DATA code.
		post(HttpConstant.MONTHE_CONSUME_NUM_PRICE_LOG, params, PIE_DATA, true,
				true);
	}

	private void initDateSpData() {
		mDateSp = (Spinner) mView.findViewById(R.id.buy_type_analysis_date);
		ArrayList<String> result = new ArrayList<String>();
		mDates = new ArrayList<String>();
		String year = String.valueOf(mCalendar.get(Calendar.YEAR));
		int month = mCalendar.get(Calendar.MONTH);
		// Index i-1 holds month i, matching Calendar.MONTH, which counts from 0, so
		// setSelection(month) below picks the current month.
		for (int i = 1; i <= 12; i++) {
			result.add(year + " 年  " + i + " 月");
			mDates.add(year + "-" + i);
		}
		mDateSp.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.market_spinner_item, R.id.market_spinner_tv, result));
		mDateSp.setSelection(month);
		mDateSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Drawable arrow = getResources().getDrawable(R.drawable.tree_ex);
				arrow.setBounds(0, 0, arrow.getMinimumWidth(),
						arrow.getMinimumHeight());
				TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
				// Gray text, a pixel size and a right-hand arrow are applied to the selected
				// label. This depends on the item layout's root being a LinearLayout whose first
				// child is a TextView.
				tv.setTextColor(getResources().getColor(R.color.text_color_gray));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.padding_16));
				tv.setCompoundDrawables(null, null, arrow, null);
				mDateStr = mDates.get(position);
				getAnalysisData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * With percent values on, each slice is shown as its share of the sum of nums. Because
	 * getShares() has already normalised the shares, they display unchanged: 0.25 and 0.75 show as 25
	 * % and 75 %.
	 */
	private void initPieData(ArrayList<String> labels, ArrayList<Float> nums) {
		mPie.setUsePercentValues(true);
		mPie.setDescription("");
		mPie.setExtraOffsets(60.f, 10.f, 60.f, 5.f);
		mPie.setDrawHoleEnabled(false);
		mPie.setDragDecelerationFrictionCoef(0.95f);
		mPie.setRotationAngle(0);
		mPie.setRotationEnabled(true);
		// Both listener callbacks in this class are empty, so tapping a slice only highlights it.
		mPie.setOnChartValueSelectedListener(this);
		mPie.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		// With the legend hidden, the category names appear only as slice labels from labels.
		mPie.getLegend().setEnabled(false);
		setPieData(labels, nums);
	}

	/**
	 * labels and nums must have the same length. Entry i gets the label labels.get(i) and colour
	 * i.
	 */
	private void setPieData(ArrayList<String> labels, ArrayList<Float> nums) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		// Entry i takes x index i, which links it to labels.get(i) and colours.get(i).
		for (int i = 0; i < nums.size(); i++) {
			entries.add(new Entry(nums.get(i), i));
		}

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setValueTextSize(16);
		dataSet.setHighlightEnabled(true);
		dataSet.setDrawValues(true);
		dataSet.setSliceSpace(2);
		// A highlighted slice is pushed out by this many pixels.
		dataSet.setSelectionShift(5f);
		dataSet.setColors(getColors(nums.size()));
		PieData data = new PieData(labels, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(12f);
		data.setValueTextColor(Color.WHITE);
		data.setDrawValues(true);
		mPie.setData(data);
		// undo all highlights
		mPie.highlightValues(null);
		mPie.invalidate();
	}

	private void initBarData(ArrayList<String> labels, ArrayList<Float> list) {
		mBar.removeAllViews();
		mBar.setDescription("");
		mBar.setClickable(false);
		// Together with the cleared click and touch handling, this leaves the bar chart for
		// display only.
		mBar.setEnabled(false);
		mBar.setOnTouchListener(null);
		mBar.setExtraOffsets(30, 10, 30, 5);
		mBar.setPinchZoom(false);

		mBar.setDrawBarShadow(false);
		mBar.setDrawGridBackground(false);

		mBar.getLegend().setEnabled(false);

		XAxis xAxis = mBar.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setTextSize(14);

		YAxis leftAxis = mBar.getAxisLeft();
		// Shortens large axis values with suffixes such as k.
		leftAxis.setValueFormatter(new LargeValueFormatter());
		leftAxis.setDrawGridLines(false);
		// Leaves 15 percent of headroom above the tallest bar.
		leftAxis.setSpaceTop(15f);

		mBar.getAxisRight().setEnabled(false);
		setBarData(labels, list);
	}

	private void setBarData(ArrayList<String> labels, ArrayList<Float> list) {

		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

		// Bar i sits at x index i and is labelled by labels.get(i), so both lists must match in
		// order and length.
		for (int i = 0; i < list.size(); i++) {
			entries.add(new BarEntry(list.get(i), i));
		}

		BarDataSet dataSet = new BarDataSet(entries, "");
		dataSet.setColors(getColors(list.size()));
		dataSet.setHighLightAlpha(255);
		dataSet.setValueTextSize(16);

		BarData barData = new BarData(labels, dataSet);
		barData.setValueTextSize(14);

		mBar.setData(barData);
	}

	/**
	 * The palette holds three colours in a fixed order, and entry i takes colour i, so the same
	 * position has the same colour in the pie and the bar chart.
	 */
	private ArrayList<Integer> getColors(int size) {
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.pink));
		colors.add(getResources().getColor(R.color.croci));
		colors.add(getResources().getColor(R.color.ondine));
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			result.add(colors.get(i));
		}
		return result;
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
	}

	/**
	 * Sums all counts and then divides each one by that total. Counts 1 and 3 give a total of 4
	 * and shares 0.25 and 0.75. An empty list gives an empty result. If every count is 0, float
	 * division yields NaN rather than throwing.
	 */
	private ArrayList<Float> getShares(List<AnalysisBean> list) {
		ArrayList<Float> result = new ArrayList<Float>();
		float total = 0;
		for (int i = 0; i < list.size(); i++) {
			total = total + list.get(i).getNumberCount();
		}
		for (int i = 0; i < list.size(); i++) {
			result.add((list.get(i).getNumberCount()) / total);
		}
		return result;
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		// Only PIE_DATA is handled; any other code just breaks.
		switch (requestCode) {
		case PIE_DATA:
			try {
				AnalysisTwoData data = BeanUtils.parseJson(result,
						AnalysisTwoData.class);
				List<AnalysisBean> list = data.getData()
						.getStatisticsClassNumberData();
				ArrayList<String> pieLabels = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					pieLabels.add(list.get(i).getStatisticsTime());
				}

				// The pie is set before the bar list is read, so a failure while reading the bar
				// data leaves the new pie next to the previous bars.
				initPieData(pieLabels, getShares(list));
				// Bar values are the money amounts as received, with no normalisation.
				List<AnalysisBean> consumptions = data.getData()
						.getConsumptionStatisticsData();
				ArrayList<Float> prices = new ArrayList<Float>();
				ArrayList<String> barLabels = new ArrayList<String>();
				for (int i = 0; i < consumptions.size(); i++) {
					prices.add(consumptions.get(i).getStatisticsMoney());
					barLabels.add(consumptions.get(i).getStatisticsTime());
				}
				initBarData(barLabels, prices);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
}
