package com.cyridor.common.data.payment.voucher;

/**
 * A discount voucher of one company: a fixed amount, or a rate in tenths of a percent up to an
 * optional maximum, valid inside a window given in seconds (0 leaves that side open).
 */
public class Voucher
{
    public String label;
    public String message;
    public int company_id;
    public Value value = new Value();
    public ValidWindow valid_window = new ValidWindow();

    public static class Value
    {
        public int discount_rate;
        public double fixed_amount;
        public double max_amount;
        public String currency = "";
    }

    public static class ValidWindow
    {
        public long start;
        public long end;
    }
}
