/*
 * Keeps the client's vouchers and referral campaign. Registering with the session manager in the
 * constructor makes each successful login fetch the vouchers, and the answer comes back to
 * handleSuccess on this same object; setReferralCampaign and clearAll are driven from outside.
 */
package com.cyridor.app.managers;

import com.cyridor.app.util.JSONMapper;
import com.cyridor.common.data.payment.voucher.CampaignInfo;
import com.cyridor.common.data.payment.voucher.Voucher;
import com.cyridor.devicetracker.protocol.json.JSONClientInterface.Method;
import com.cyridor.services.ClientService;
import com.cyridor.web.JSONResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in client's vouchers, fetched after each login, and the referral campaign that came
 * with the session.
 */
public class VoucherManager implements ClientSessionManager.ClientSessionListener, JSONResponseListener {
	ClientService mClientService;
	ArrayList<Voucher> mVouchers = new ArrayList<Voucher>();
	CampaignInfo mReferralCampaign;

	public VoucherManager(ClientSessionManager sessionManager, ClientService clientService) {
		mClientService = clientService;
		sessionManager.subscribe(this);
	}

	@Override
	public void onClientSessionEvent(int event, Object data) {
		if (event == ClientSessionManager.EVENT_LOGINSUCCESS) {
			mClientService.getVouchers(this);
		}
	}

	@Override
	public void handleSuccess(String methodName, Object parentData, JSONObject response) {
		// Only the vouchers answer is taken; any other method name maps to another constant or to
		// UNKNOWN and is ignored.
		if (Method.getFromName(methodName) == Method.GET_VOUCHERS) {
			try {
				// Built apart and assigned only after every entry has mapped, so one bad voucher
				// or a missing array keeps the previous list.
				ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
				JSONArray json = response.getJSONArray("vouchers");
				for (int i = 0; i < json.length(); i++) {
					vouchers.add(JSONMapper.fromJSON(json.getJSONObject(i), Voucher.class));
				}
				mVouchers = vouchers;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int handleFailure(String methodName, Object parentData, int code) {
		return code;
	}

	public ArrayList<Voucher> getVouchers() {
		return mVouchers;
	}

	public void setReferralCampaign(CampaignInfo referralCampaign) {
		mReferralCampaign = referralCampaign;
	}

	public void clearAll() {
		// A new list rather than clear(), so a list already returned by getVouchers keeps its
		// contents.
		mVouchers = new ArrayList<Voucher>();
		mReferralCampaign = null;
	}
}
