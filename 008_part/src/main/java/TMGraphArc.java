/*
 * Reads chart values and colors from applet parameters and paints them as a pie chart inside a
 * filled outline disc. init parses the border width, the two colors and the numbered
 * DATA_n/COLOR_n pairs into three parallel arrays, then reCalcData turns the values into
 * percentages that paint reads. The last entry's color fills the whole inner disc and the earlier
 * entries are drawn over it as clockwise wedges, so the last slice is whatever angle stays
 * uncovered.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * TMグラフ
 */
public class TMGraphArc extends Applet {
    /**
     * 周りの空き
     */
    private int padding = 2;

    /**
     * 外枠の太さ
     */
    private int border = 1;

    /**
     * 表示データ
     */
    private int[] graphData;

    /**
     * 表示色
     */
    private Color[] graphColor;

    /**
     * 表示用データ（％）
     */
    private double[] graphPercent;

    /**
     * 境界線の色
     */
    private Color borderColor = Color.black;

    // 外枠太さのパラメータ名
    private static final String DEF_BORDER = "BORDER";
    // 背景色のパラメータ名
    private static final String DEF_BGCOLOR = "BGCOLOR";
    // 境界線の色のパラメータ名
    private static final String DEF_BDCOLOR = "BDCOLOR";
    // データの数のパラメータ名
    private static final String DEF_PARAM_NUM = "NUM_OF_DATA";
    // データの値のパラメータ名の接頭辞
    private static final String DEF_PARAM_DATA = "DATA_";
    // データの色のパラメータ名の接頭辞
    private static final String DEF_PARAM_COLOR = "COLOR_";

    /**
     * TMグラフの初期化
     */
    public void init() {
        int param_i;
        Color param_color = null;

        // 外枠太さ
        String param_obj = getParameter(DEF_BORDER);
        if(param_obj!=null) {
            // BORDER is parsed as a decimal integer; a non-numeric value throws
            // NumberFormatException out of init.
            border = (new Integer(param_obj)).intValue();
        }

        // 背景色
        param_obj = getParameter(DEF_BGCOLOR);
        if(param_obj!=null ) {
            if(param_obj.length() == 7) {
                // A "#RRGGBB" string is expected: the first character is dropped and six hex
                // digits parsed, so "#FF0000" gives 0xFF0000, red; any other length keeps the
                // default.
                param_i = Integer.parseInt(param_obj.substring(1),16);
                param_color = new Color(param_i);
                setBackground(param_color);
            }
        }

        // 境界線の色
        param_obj = getParameter(DEF_BDCOLOR);
        if(param_obj!=null ) {
            if(param_obj.length() == 7) {
                param_i = Integer.parseInt(param_obj.substring(1),16);
                param_color = new Color(param_i);
                borderColor = param_color;
            }
        }

        // データ数
        param_obj = getParameter(DEF_PARAM_NUM);
        if(param_obj!=null) {
            // The count sizes all three arrays, so their indexes always line up.
            int num_of_data = (new Integer(param_obj)).intValue();
            graphData = new int[num_of_data];
            graphColor = new Color[num_of_data];
            graphPercent = new double[num_of_data];

            // データの値
            for(int i=1; i<=num_of_data; i++) {
                int prm_data;
                Color prm_color;

                // Parameter names count from 1, so DATA_1 fills index 0; a missing value counts as
                // 0.
                String param_data = getParameter(DEF_PARAM_DATA + i);
                if(param_data!=null) {
                    prm_data = (new Integer(param_data)).intValue();
                }
                else {
                    prm_data = 0;
                }

                // データの色（指定がなければランダム）
                String param_colorx = getParameter(DEF_PARAM_COLOR + i);
                if(param_colorx!=null ) {
                    if(param_colorx.length() == 7) {
                        param_i = Integer.parseInt(param_colorx.substring(1),16);
                        prm_color = new Color(param_i);
                    }
                    else {
                        // A COLOR_n value that is not seven characters long also gets a random
                        // color.
                        prm_color = new Color(	(float)Math.random(),
                        (float)Math.random(), (float)Math.random());
                    }
                }
                else {
                    prm_color = new Color(	(float)Math.random(),
                    (float)Math.random(), (float)Math.random());
                }

                graphData[i-1] = prm_data;
                graphColor[i-1] = prm_color;
                // Placeholder only; reCalcData below overwrites every entry.
                graphPercent[i-1] = 0.0;	// 値再計算
            }
        }

        reCalcData();
    }

    /**
     * TMグラフの起動時の処理
     */
    public void start() {
    }

    /**
     * TMグラフの停止時の処理
     */
    public void stop() {
        // stop and destroy only request garbage collection.
        System.gc();
    }

    /**
     * TMグラフの終了時の処理
     */
    public void destroy() {
        System.gc();
    }

    /**
     * 表示用データ（％）の再計算
     */
    public void reCalcData() {
        int data_sum = 0;

        if(graphData!=null ) {
            for(int i=0; i<graphData.length; i++) {
                data_sum += graphData[i];
            }
            // 百分率に変換
            for(int i=0; i<graphData.length; i++) {
                // Each value becomes its share of the total, so values 1 and 3 give 25.0 and 75.0.
                graphPercent[i] = (double)graphData[i] / (double)data_sum * 100;
            }
        }
    }

    /**
     * TMグラフの描画
     */
    public void paint(Graphics g) {
        Rectangle regArea = bounds();
        regArea.x += padding;
        regArea.y += padding;
        regArea.width -= (padding*2);
        // Shrinks the drawing area by padding on every side.
        regArea.height -= (padding*2);

        int cArea = 360;
        int dArea;
        int circle_p = 0;

        // 境界線
        g.setColor(borderColor);
        // Full disc in the border color; the inner disc drawn later covers all but a ring border
        // pixels wide.
        g.fillArc(regArea.x,regArea.y,regArea.width,regArea.height,0,cArea);

        // NUM_OF_DATA 0 gives no values, and the border disc alone is drawn
        if(graphData!=null && graphData.length > 0) {
            // 内側の作成開始位置
            regArea.x += border;
            regArea.y += border;
            regArea.width -= (border*2);
            regArea.height -= (border*2);

            // ベースとなる背景　（真円とする）
            g.setColor(graphColor[graphColor.length-1]);
            // The loop below stops before the last entry, so this fill is what shows as the final
            // slice.
            g.fillArc(regArea.x,regArea.y,regArea.width,regArea.height,0,cArea);

            // 12時の位置から時計回りに各データの扇形を描く
            for(int i=0; i<(graphData.length-1); i++) {
                // Zero or negative values draw no wedge and do not advance the start angle.
                if(graphData[i] > 0 ) {
                    // 3.6 degrees per percent, truncated and negated so AWT sweeps clockwise; 25%
                    // gives -90.
                    dArea = (int)(3.6 * graphPercent[i] * -1);
                    g.setColor(graphColor[i]);
                    g.fillArc(regArea.x,regArea.y,regArea.width,regArea.height,
                    90 - circle_p, dArea);
                    // Subtracting the negative extent grows circle_p; after a 25% wedge the next
                    // starts at 0, three o'clock.
                    circle_p -= dArea;
                }
            }
        }
    }
}
