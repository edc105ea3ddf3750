/*
 * Fills a database with province, city and area records read from the comma-separated assets
 * province.txt, city.txt and area.txt. A client binds, takes the service from MyBind.getService(),
 * and passes an open DbUtils to inputInCityData. That method hands the work to a background
 * AsyncTask and returns at once. Each level is loaded only when its table does not exist yet, so
 * later runs save nothing. The DbUtils sits in a shared field and is closed both when the task
 * finishes and in unbindService.
 */
package com.garnolor.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.lidroid.xutils.DbUtils;
import com.garnolor.bean.Area;
import com.garnolor.bean.City;
import com.garnolor.bean.Province;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityService extends Service {
	private MyBind mDind;
	private DbUtils mDb;
	private List<Province> mProDatas;// 保存省的集合
	private List<City> mCityDatas;// 保存市的集合
	private List<Area> mAreaDatas;// 保存区的集合
	private InputStreamReader mIsr;
	private BufferedReader mBr;

	@Override
	public IBinder onBind(Intent intent) {
		// One binder is created on the first bind and returned for every later one.
		if (mDind == null) {
			mDind = new MyBind();
		}
		return mDind;
	}

	public class MyBind extends Binder {
		public CityService getService() {
			return CityService.this;
		}
	}

	/**
	 * The service takes over db: it is closed at the end of the task, so the caller must not use
	 * it afterwards.
	 */
	public void inputInCityData(DbUtils db) {
		mDb = db;
		new SaveCityTask().execute();
	}

	// 在Service中保存三级联动数据库
	private class SaveCityTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				/**
				 * 判断是否已经存储了数据
				 */
				// 1 判断是否存储了省信息
				if (!mDb.tableIsExist(Province.class)) {
					mProDatas = new ArrayList<Province>();
					mIsr = new InputStreamReader(getResources().getAssets()
							.open("province.txt"));
					mBr = new BufferedReader(mIsr);
					String line = null;
					while ((line = mBr.readLine()) != null) {
						// Each line needs at least three comma-separated fields with an integer
						// first. A shorter or non-numeric line throws, which skips every later
						// level and the close below.
						String[] strs = line.split(",");
						Province p = new Province(Integer.valueOf(strs[0]),
								strs[1], strs[2]);
						mProDatas.add(p);
					}
					mBr.close();
					// Records are saved in one call, only after the whole file has been read.
					mDb.saveAll(mProDatas);
				}
				// 2 判断是否存储了市的信息
				if (!mDb.tableIsExist(City.class)) {
					mCityDatas = new ArrayList<City>();
					InputStreamReader isr = new InputStreamReader(
							getResources().getAssets().open("city.txt"));
					BufferedReader br = new BufferedReader(isr);
					String line = null;
					while ((line = br.readLine()) != null) {
						String[] strs = line.split(",");
						City city = new City(Integer.valueOf(strs[0]), strs[1],
								strs[2], strs[3]);
						mCityDatas.add(city);
					}
					br.close();
					mDb.saveAll(mCityDatas);
				}
				// 3 判断是否存储了区的信息
				if (!mDb.tableIsExist(Area.class)) {
					mAreaDatas = new ArrayList<Area>();
					InputStreamReader isr = new InputStreamReader(
							getResources().getAssets().open("area.txt"));
					BufferedReader br = new BufferedReader(isr);
					String line = null;
					while ((line = br.readLine()) != null) {
						String[] strs = line.split(",");
						Area area = new Area(Integer.valueOf(strs[0]), strs[1],
								strs[2], strs[3]);
						mAreaDatas.add(area);
					}
					br.close();
					mDb.saveAll(mAreaDatas);
				}
				mDb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		if (mDb != null) {
			mDb.close();
		}
	}
}
