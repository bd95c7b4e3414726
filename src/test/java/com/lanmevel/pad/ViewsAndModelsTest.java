/*
 * Checks the credit score gauge view, the underlined edit texts in the login dialog layout, and
 * two model classes. The view checks draw into a recording canvas subclass that keeps every text
 * drawn, with its size, and the widest arc stroke. They then read texts, stroke width and single
 * pixels off its bitmap. The model checks cover the marital status labels and Gson parsing of a
 * loan progress payload.
 */
package com.lanmevel.pad;

import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.lanmevel.pad.models.bean.ReportUserInfo;
import com.lanmevel.pad.models.bean.output.LoanProgressOutput;
import com.lanmevel.pad.wangyal.view.CreditScoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndModelsTest {

    /** Draws into a bitmap and records each text with its size and the widest arc stroke. */
    static class Rec extends Canvas {
        /**
         * Bitmap sized to the view, kept for pixel checks after drawing.
         */
        final Bitmap bmp;
        /**
         * Each entry is the text, an at sign and the text size truncated to an int, in draw order.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Largest stroke width seen across all arcs; it stays zero when no arc is drawn.
         */
        float arc;

        Rec(View v) {
            // The view must be laid out first, because a zero width or height makes the bitmap
            // creation throw.
            this(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
            v.draw(this);
        }

        /**
         * A separate constructor lets the same bitmap be passed to Canvas and kept in the field
         * before drawing starts.
         */
        private Rec(Bitmap b) {
            super(b);
            bmp = b;
        }

        @Override
        public void drawText(String t, float x, float y, Paint p) {
            // Records before delegating, so the bitmap still gets the real text pixels.
            texts.add(t + "@" + (int) p.getTextSize());
            super.drawText(t, x, y, p);
        }

        @Override
        public void drawArc(RectF r, float start, float sweep, boolean center, Paint p) {
            arc = Math.max(arc, p.getStrokeWidth());
            super.drawArc(r, start, sweep, center, p);
        }
    }

    private CreditScoreView gauge() {
        // Each of the four custom attributes gets a distinct pixel value, so the recorded sizes
        // and stroke show which attribute fed which element: 30 for the arc, 21, 33 and 66 for the
        // three text sizes.
        CreditScoreView v = new CreditScoreView(Robolectric.buildActivity(Activity.class).setup().get(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.scoreArcWidth, "30px")
                        .addAttribute(R.attr.scoreTextSize, "21px").addAttribute(R.attr.scoreXTextSize, "33px")
                        .addAttribute(R.attr.scoreXxTextSize, "66px").build());
        // An exact 400 by 300 layout puts the sampled pixel coordinates at fixed spots on the
        // gauge.
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 300);
        return v;
    }

    @Test
    public void creditScoreView_readsAttrsAnimatesAndDrawsGauge() {
        CreditScoreView v = gauge();
        v.showProgressWithAnimation(85);
        // Three seconds of looper time lets the animation reach its end value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(85, v.getValue());
        Rec r = new Rec(v);
        // The score is drawn at 66, the percent sign at 21 and the band label at 33, matching the
        // attributes set in gauge().
        assertEquals("[85@66, %@21, 信用良好@33]", r.texts.toString());
        assertEquals(30f, r.arc, 0);
        // Two sampled pixels pin the colours drawn at those fixed spots for a score of 85.
        assertEquals(Color.rgb(225, 198, 0), r.bmp.getPixel(200, 50));
        assertEquals(Color.rgb(19, 150, 204), r.bmp.getPixel(348, 226));
    }

    @Test
    public void creditScoreView_labelByScoreBand() {
        CreditScoreView v = gauge();
        // Values sit at and around band edges: 39 and 40 fall in different bands, 90 and 99 share
        // one, and 100 alone gets the top label.
        int[] values = {39, 40, 60, 80, 90, 99, 100};
        String[] labels = {"信用糟糕", "信用堪忧", "信用尚可", "信用良好", "信用优秀", "信用优秀", "信用极好"};
        for (int i = 0; i < values.length; i++) {
            v.setValue(values[i]);
            // Index 2 is the band label, drawn third after the score and the percent sign.
            assertEquals(labels[i] + "@33", new Rec(v).texts.get(2));
        }
    }

    @Test
    public void creditScoreView_wrapContentWidthStaysOverMeasurePasses() {
        CreditScoreView v = gauge();
        // With padding set, two identical AT_MOST passes must leave the measured width at 400.
        v.setPadding(20, 20, 20, 20);
        int wrap = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        v.measure(wrap, wrap);
        v.measure(wrap, wrap);
        assertEquals(400, v.getMeasuredWidth());
    }

    @Test
    public void lineEditText_underlineByFocus() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The login dialog layout supplies two underlined edit texts; idling lets the layout
        // settle before focus moves.
        a.setContentView(R.layout.login_dialog);
        View phone = a.findViewById(R.id.et_phone), code = a.findViewById(R.id.et_get_message);
        shadowOf(Looper.getMainLooper()).idle();
        // The focused field draws its underline in the blue shade and the other field in grey;
        // moving focus swaps them.
        code.requestFocus();
        assertUnderline("#3C82D2", code);
        assertUnderline("#BEBEBE", phone);
        phone.requestFocus();
        assertUnderline("#3C82D2", phone);
        assertUnderline("#BEBEBE", code);
    }

    /** The hairline at height-2 straddles two rows at half alpha: compare its colour only. */
    private static void assertUnderline(String hex, View v) {
        // Samples the pixel 4 px in from the right edge and two rows up from the bottom.
        int p = new Rec(v).bmp.getPixel(v.getWidth() - 4, v.getHeight() - 2);
        // Alpha above 100 confirms a line is drawn there. XOR with the expected colour, masked to
        // the high nibble of each channel by 0xF0F0F0, ignores blending; for example 0x3A80D5
        // matches 0x3C82D2 because the high nibbles 3, 8 and D agree.
        assertTrue(hex, Color.alpha(p) > 100 && ((p ^ Color.parseColor(hex)) & 0xF0F0F0) == 0);
    }

    @Test
    public void models_maritalLabelsAndLoanProgressParsing() {
        // Status codes 0 to 5 map to these labels in order; 9, outside that range, falls back to
        // the label of 0.
        String[] labels = {"未知", "已婚", "离异", "丧偶", "不明", "未婚"};
        ReportUserInfo info = new ReportUserInfo();
        for (int i = 0; i < labels.length; i++) {
            info.setMaritalStatus(i);
            assertEquals(labels[i], info.getMaritalStatusString());
        }
        info.setMaritalStatus(9);
        assertEquals("未知", info.getMaritalStatusString());

        // dataRows is a two-element array; the second row's empty tel must come back as an empty
        // string, not null.
        LoanProgressOutput out = new Gson().fromJson("{\"flag\":true,\"msg\":\"\",\"dataRows\":"
                + "[{\"name\":\"甲贷\",\"tel\":\"4001\"},{\"name\":\"乙贷\",\"tel\":\"\"}]}", LoanProgressOutput.class);
        assertTrue(out.getFlag());
        assertEquals(2, out.getdataRows().size());
        assertEquals("乙贷", out.getdataRows().get(1).getName());
        assertEquals("", out.getdataRows().get(1).getTel());
    }
}
