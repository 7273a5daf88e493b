/*
 * Re-sends cup events whose reply has not been recorded yet, using ParemEntity records that
 * ParemService stores under fixed keys such as ACKQUERY or HAL2. Each update method reads one
 * record and tests the field acting as its returned flag. When that flag is 0, it passes the other
 * fields to a D8Api call along with one Handler field below. On an http_ok reply that handler
 * saves the flag as 1, so later passes skip the event. Each handler uses the no-argument Handler
 * constructor when the object is built, so it runs on the Looper of the constructing thread, which
 * must have one.
 */
package com.sytera.d8.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sytera.d8.activity.R;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.ParemEntity;

public class InfomationUpdateAgain {
	/**
	 * Each event is attempted once in one pass: ACKQUERY, DRINKWATER, HAL, LOWPOWER,
	 * TEMPERATURECHG and WORKTEMPWARNING, then the second-slot entries DRINKWATER2, HAL2,
	 * LOWPOWER2, TEMPERATURECHG2 and WORKTEMPWARNING2 with their own handlers.
	 */
	public void updateDatas() {
		// No call is guarded, so a NumberFormatException from one record's fields ends the pass
		// and the events after it are not tried.
		updateData();
		updateData1();
		updateData2();
		updateData3();
		updateData4();
		updateData5();
		updateData11();
		updateData22();
		updateData33();
		updateData44();
		updateData55();
	}

	public void updateData() {
		ParemEntity parem1 = ParemService.getCupInfo("ACKQUERY");
		// With no stored record there is nothing to resend, so the empty branch does nothing.
		if (parem1 == null) {
		} else {
			// ACKQUERY keeps its flag in value5, after four int arguments in value1 to value4;
			// parseInt throws NumberFormatException when any of these fields is null or not an
			// int.
			if (Integer.parseInt(parem1.getvalue5()) == 0) {// 0没返回，1返回了
				// The value field goes unparsed as the first argument of every D8Api call in this
				// class.
				D8Api.initCupData(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()),
						Integer.parseInt(parem1.getvalue2()), Integer.parseInt(parem1.getvalue3()),
						Integer.parseInt(parem1.getvalue4()), ackqueryhandler);
			}
		}
	}

	public void updateData1() {
		ParemEntity parem1 = ParemService.getCupInfo("DRINKWATER");
		if (parem1 == null) {
		} else {
			// DRINKWATER needs value6 for the flag because value5 is an int argument; value4 goes
			// to waterChange as a string and is not parsed.
			if (Integer.parseInt(parem1.getvalue6()) == 0) {// 0没返回，1返回了
				D8Api.waterChange(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()),
						Integer.parseInt(parem1.getvalue2()), Integer.parseInt(parem1.getvalue3()),
						parem1.getvalue4(), Integer.parseInt(parem1.getvalue5()), drinkwaterHandler);
			}
		}
	}

	public void updateData2() {
		// 降hal

		ParemEntity parem1 = ParemService.getCupInfo("HAL");
		if (parem1 == null) {
		} else {
			// HAL sends only value and value1, so value2 serves as the flag.
			if (Integer.parseInt(parem1.getvalue2()) == 0) {// 0没返回，1返回了
				D8Api.hal(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()), halhandler);
			}
		}
	}

	public void updateData3() {
		// 电量

		ParemEntity parem1 = ParemService.getCupInfo("LOWPOWER");
		if (parem1 == null) {
		} else {
			// LOWPOWER has the HAL layout, with value1 as its only parsed argument and value2 as
			// the flag.
			if (Integer.parseInt(parem1.getvalue2()) == 0) {// 0没返回，1返回了
				D8Api.lowPower(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()), lowpowerhandler);
			}
		}
	}

	public void updateData4() {
		// 更新水温

		ParemEntity parem1 = ParemService.getCupInfo("TEMPERATURECHG");
		if (parem1 == null) {
		} else {
			// TEMPERATURECHG has the ACKQUERY layout: four ints in value1 to value4 and the flag
			// in value5.
			if (Integer.parseInt(parem1.getvalue5()) == 0) {// 0没返回，1返回了
				D8Api.temperature(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()),
						Integer.parseInt(parem1.getvalue2()), Integer.parseInt(parem1.getvalue3()),
						Integer.parseInt(parem1.getvalue4()), temperaturechghandler);
			}
		}
	}

	public void updateData5() {
		// 水温一直在报警

		ParemEntity parem1 = ParemService.getCupInfo("WORKTEMPWARNING");
		if (parem1 == null) {
		} else {
			// WORKTEMPWARNING also uses the two-field layout, with the flag in value2.
			if (Integer.parseInt(parem1.getvalue2()) == 0) {// 0没返回，1返回了
				D8Api.workTemp(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()), worktempwaringhandler);
			}
		}
	}

	public void updateData11() {
		ParemEntity parem1 = ParemService.getCupInfo("DRINKWATER2");
		if (parem1 == null) {
		} else {
			// DRINKWATER2 repeats the DRINKWATER layout but reports to drinkwaterHandler2, so a
			// success marks this record and not the first slot's.
			if (Integer.parseInt(parem1.getvalue6()) == 0) {// 0没返回，1返回了
				D8Api.waterChange(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()),
						Integer.parseInt(parem1.getvalue2()), Integer.parseInt(parem1.getvalue3()),
						parem1.getvalue4(), Integer.parseInt(parem1.getvalue5()), drinkwaterHandler2);
			}
		}
	}

	public void updateData22() {
		// 降hal

		ParemEntity parem1 = ParemService.getCupInfo("HAL2");
		if (parem1 == null) {
		} else {
			// HAL2 goes to halhandler2, which sets value2 on the HAL2 record.
			if (Integer.parseInt(parem1.getvalue2()) == 0) {// 0没返回，1返回了
				D8Api.hal(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()), halhandler2);
			}
		}
	}

	public void updateData33() {
		// 电量

		ParemEntity parem1 = ParemService.getCupInfo("LOWPOWER2");
		if (parem1 == null) {
		} else {
			// lowpowerhandler2 marks LOWPOWER2, keeping the two slots' flags apart.
			if (Integer.parseInt(parem1.getvalue2()) == 0) {// 0没返回，1返回了
				D8Api.lowPower(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()), lowpowerhandler2);
			}
		}
	}

	public void updateData44() {
		// 更新水温

		ParemEntity parem1 = ParemService.getCupInfo("TEMPERATURECHG2");
		if (parem1 == null) {
		} else {
			// temperaturechghandler2 sets value5 on TEMPERATURECHG2.
			if (Integer.parseInt(parem1.getvalue5()) == 0) {// 0没返回，1返回了
				D8Api.temperature(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()),
						Integer.parseInt(parem1.getvalue2()), Integer.parseInt(parem1.getvalue3()),
						Integer.parseInt(parem1.getvalue4()), temperaturechghandler2);
			}
		}
	}

	public void updateData55() {
		// 水温一直在报警

		ParemEntity parem1 = ParemService.getCupInfo("WORKTEMPWARNING2");
		if (parem1 == null) {
		} else {
			// worktempwaringhandler2 sets value2 on WORKTEMPWARNING2.
			if (Integer.parseInt(parem1.getvalue2()) == 0) {// 0没返回，1返回了
				D8Api.workTemp(parem1.getvalue(), Integer.parseInt(parem1.getvalue1()), worktempwaringhandler2);
			}
		}
	}

	/**
	 * Sets value6 of DRINKWATER on success, the field updateData1 checks. The three failure cases
	 * cast msg.obj to String, so a reply carrying another type throws ClassCastException.
	 */
	@SuppressLint("HandlerLeak")
	public Handler drinkwaterHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// msg.what is compared with R.id values that serve here as message codes.
			switch (msg.what) {
			case R.id.http_timeout:
				// Failure replies leave the flag at 0, so the next updateDatas pass sends the
				// event again.
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// The record is fetched again instead of reusing the one that was sent, and only
				// value6 changes before it is stored back.
				ParemEntity parem = ParemService.getCupInfo("DRINKWATER");
				if (parem == null) {
					// Returning here also skips super.handleMessage, which every other path
					// reaches.
					return;
				}
				parem.setvalue6("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			// Handler's own handleMessage does nothing, so this call adds no behaviour.
			super.handleMessage(msg);
		}
	};
	/**
	 * Sets value2 of HAL on success, matching the check in updateData2.
	 */
	@SuppressLint("HandlerLeak")
	public Handler halhandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// As in every handler here, failure codes never touch the stored record.
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// Only the HAL record is marked; HAL2 replies go to halhandler2.
				ParemEntity parem = ParemService.getCupInfo("HAL");
				if (parem == null) {
					return;
				}
				parem.setvalue2("1");
				// Saving is what lets updateData2 see the 1 on its next read of HAL.
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sets value5 of TEMPERATURECHG on success, matching the check in updateData4.
	 */
	@SuppressLint("HandlerLeak")
	public Handler temperaturechghandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("TEMPERATURECHG");
				if (parem == null) {
					return;
				}
				parem.setvalue5("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sets value2 of WORKTEMPWARNING on success, matching the check in updateData5.
	 */
	@SuppressLint("HandlerLeak")
	public Handler worktempwaringhandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("WORKTEMPWARNING");
				if (parem == null) {
					return;
				}
				parem.setvalue2("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sets value2 of LOWPOWER on success, matching the check in updateData3.
	 */
	@SuppressLint("HandlerLeak")
	public Handler lowpowerhandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("LOWPOWER");
				if (parem == null) {
					return;
				}
				parem.setvalue2("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sets value5 of ACKQUERY on success, matching the check in updateData.
	 */
	@SuppressLint("HandlerLeak")
	public Handler ackqueryhandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("ACKQUERY");
				if (parem == null) {
					return;
				}
				// From here on, updateData skips ACKQUERY until value5 is stored as 0 again.
				parem.setvalue5("1");
				ParemService.setCupInfo(parem);

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Second-slot copy of drinkwaterHandler: marks value6 of DRINKWATER2.
	 */
	@SuppressLint("HandlerLeak")
	public Handler drinkwaterHandler2 = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// The key is DRINKWATER2, so a first-slot DRINKWATER record that is still unmarked
				// stays at 0.
				ParemEntity parem = ParemService.getCupInfo("DRINKWATER2");
				if (parem == null) {
					return;
				}
				parem.setvalue6("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Marks value2 of HAL2, the field updateData22 tests.
	 */
	@SuppressLint("HandlerLeak")
	public Handler halhandler2 = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("HAL2");
				if (parem == null) {
					return;
				}
				parem.setvalue2("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Marks value5 of TEMPERATURECHG2, the field updateData44 tests.
	 */
	@SuppressLint("HandlerLeak")
	public Handler temperaturechghandler2 = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("TEMPERATURECHG2");
				if (parem == null) {
					return;
				}
				parem.setvalue5("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Marks value2 of WORKTEMPWARNING2, the field updateData55 tests.
	 */
	@SuppressLint("HandlerLeak")
	public Handler worktempwaringhandler2 = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("WORKTEMPWARNING2");
				if (parem == null) {
					return;
				}
				parem.setvalue2("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Marks value2 of LOWPOWER2, the field updateData33 tests.
	 */
	@SuppressLint("HandlerLeak")
	public Handler lowpowerhandler2 = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				ParemEntity parem = ParemService.getCupInfo("LOWPOWER2");
				if (parem == null) {
					return;
				}
				parem.setvalue2("1");
				ParemService.setCupInfo(parem);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
