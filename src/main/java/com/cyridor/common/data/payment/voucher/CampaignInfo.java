package com.cyridor.common.data.payment.voucher;

/**
 * A campaign, such as the referral campaign the client may invite friends to.
 */
public class CampaignInfo
{
    public String id;
    public String label;
    public String message;
}
