/*
 * Shows a line chart of statistics for one month, picked from a spinner listing the twelve months
 * of the current year. onViewCreated injects the views and fills the spinner. Each selection
 * stores the matching year-month key in mDateStr and posts it as statisticsTime. The response
 * comes back through requestSuccess, which turns it into amounts and two-character labels and
 * passes both to initLineData to style and fill the chart.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.bean.AnalysisBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.AnalysisData;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.BeanUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PriceAnalysisFragment extends BaseFragment {

	@ViewInject(R.id.price_analysis_date)
	private Spinner mDateSp;
	@ViewInject(R.id.price_analysis_linehart)
	private LineChart mLine;
	private Calendar mCalendar;
	private List<String> mDates;
	/**
	 * Request code handed to post; requestSuccess in this class treats every response the same
	 * way.
	 */
	private static final int ANALYSIS_DATA = 1;
	private String mDateStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.price_analysis_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills the @ViewInject fields, so it has to run before initDateSpData reads mDateSp.
		ViewUtils.inject(this);
		// Read once, so the spinner's year and default month come from the moment the view was
		// created.
		mCalendar = Calendar.getInstance();
		initDateSpData();
	}

	private void getAnalysisData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("statisticsTime", mDateStr);
		post(HttpConstant.DATE_CONSUME_LOG, params, ANALYSIS_DATA, true, true);
	}

	private void initDateSpData() {
		ArrayList<String> result = new ArrayList<String>();
		mDates = new ArrayList<String>();
		String year = String.valueOf(mCalendar.get(Calendar.YEAR));
		int month = mCalendar.get(Calendar.MONTH);
		// Index i-1 holds month i, which lines up with Calendar.MONTH counting January as 0: MONTH
		// 2 selects index 2, the third month, whose key is year-3. Months are not zero padded.
		for (int i = 1; i <= 12; i++) {
			result.add(year + " 年  " + i + " 月");
			mDates.add(year + "-" + i);
		}
		mDateSp.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.market_spinner_item, R.id.market_spinner_tv, result));
		// The spinner reports this initial selection to the listener set below once it is laid
		// out, and that listener sends the first request for the current month.
		mDateSp.setSelection(month);
		mDateSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Drawable arrow = getResources().getDrawable(R.drawable.tree_ex);
				arrow.setBounds(0, 0, arrow.getMinimumWidth(),
						arrow.getMinimumHeight());
				// Relies on the market_spinner_item root being a LinearLayout whose first child is
				// the label TextView; the selected label is resized in pixels and given the arrow
				// on its right.
				TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.padding_16));
				tv.setCompoundDrawables(null, null, arrow, null);
				// mDates runs parallel to the spinner labels, so position picks the key for the
				// month shown.
				mDateStr = mDates.get(position);
				getAnalysisData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initLineData(ArrayList<String> date, ArrayList<Float> data) {
		mLine.setDescription("");
		mLine.setDrawGridBackground(false);

		XAxis xAxis = mLine.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);

		YAxis leftAxis = mLine.getAxisLeft();
		leftAxis.setLabelCount(5, false);

		YAxis rightAxis = mLine.getAxisRight();
		rightAxis.setLabelCount(5, false);
		rightAxis.setDrawGridLines(false);

		mLine.animateX(750);

		// LineData
		ArrayList<Entry> entries = new ArrayList<Entry>();
		// Entry i sits at x index i and takes its axis label from date.get(i), so date and data
		// must have the same order and length.
		for (int i = 0; i < data.size(); i++) {
			entries.add(new Entry(data.get(i), i));
		}

		LineDataSet dataSet = new LineDataSet(entries, "");
		dataSet.setLineWidth(2.5f);
		dataSet.setHighLightColor(Color.rgb(244, 117, 117));
		dataSet.setDrawValues(false);

		mLine.setData(new LineData(date, dataSet));
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			AnalysisData data = BeanUtils.parseJson(result, AnalysisData.class);
			List<AnalysisBean> list = data.getData().getStatisticsList();
			ArrayList<Float> amounts = new ArrayList<Float>();
			ArrayList<String> dates = new ArrayList<String>();

			for (int i = 0; i < list.size(); i++) {
				amounts.add(list.get(i).getStatisticsMoney());
				String time = list.get(i).getStatisticsTime();
				// Keeps the last two characters as the axis label: a time ending in 07 gives the
				// label 07. A string shorter than two characters throws and is caught below.
				dates.add(time.substring(time.length() - 2, time.length()));
			}
			initLineData(dates, amounts);
		} catch (Exception e) {
		}
	}
}
