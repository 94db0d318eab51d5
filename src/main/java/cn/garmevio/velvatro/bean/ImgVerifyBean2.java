/*
 * Models a multi-category image review response. There is one optional sub-result each for
 * antiporn, terror, politician and disgust, with nested beans that mirror the returned fields.
 * isOk passes only if at least one category is present and every present category passes its own
 * test.
 */
package cn.garmevio.velvatro.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ImgVerifyBean2 {
    public long log_id;
    public ResultBeanX result;


    /**
     * A missing result block counts as failure.
     */
    public boolean isOk() {
        if (result != null) {
            return result.isOk();
        }
        return false;
    }


    @Keep
    public static class ResultBeanX {
        public AntipornBean antiporn;

        public TerrorBean terror;

        public PoliticianBean politician;

        public DisgustBean disgust;

        /**
         * Each present category adds one to num, and each one that fails adds one to failNum. For
         * example, antiporn passing with terror.result 0.8 gives num 2 and failNum 1, so the
         * answer is false. If all four are null, num stays 0 and isOk stays false.
         */
        boolean isOk() {
            boolean isOk = false;
            int num = 0;
            int failNum = 0;

            if (antiporn != null) {
                num++;
                // Antiporn passes only when its conclusion equals that exact literal and its error
                // message is empty. A null conclusion therefore fails.
                if (!("正常".equals(antiporn.conclusion) && TextUtils.isEmpty(antiporn.error_msg))) {
                    failNum++;
                }
            }
            if (terror != null) {
                num++;
                // The threshold is inclusive, so a score of exactly 0.7 fails, as does any error
                // message.
                if (terror.result >= 0.7 || !TextUtils.isEmpty(terror.error_msg)) {
                    failNum++;
                }
            }
            if (politician != null) {
                num++;
                // Politician fails when include_politician equals that literal or when an error
                // message is present. Any other value, including null, passes.
                if ("是".equals(politician.include_politician) || !TextUtils.isEmpty(politician.error_msg)) {
                    failNum++;
                }
            }
            if (disgust != null) {
                num++;
                if (disgust.result >= 0.7 || !TextUtils.isEmpty(disgust.error_msg)) {
                    failNum++;
                }
            }

            // Without this guard, an empty result would compute failNum == 0 and wrongly pass.
            if (num > 0) {
                isOk = failNum == 0;
            }
            return isOk;
        }


        @Keep
        public static class AntipornBean {
            public long log_id;
            public int result_num;
            public String error_msg;
            public String conclusion;
            public String confidence_coefficient;
            public List<ResultFineBean> result_fine;
            public List<ResultBean> result;

            @Keep
            public static class ResultFineBean {
                public String class_name;
                public double probability;
            }

            @Keep
            public static class ResultBean {
                public String class_name;
                public double probability;
            }
        }

        @Keep
        public static class TerrorBean {
            public long log_id;
            public double result;
            public String error_msg;
            public List<ResultCoarseBean> result_coarse;
            public List<ResultFineBeanX> result_fine;

            @Keep
            public static class ResultCoarseBean {
                public double score;
                public String name;
            }

            @Keep
            public static class ResultFineBeanX {
                public double score;
                public String name;
            }
        }

        @Keep
        public static class PoliticianBean {
            public long log_id;
            public int result_num;
            public String result_confidence;
            public String error_msg;
            public String include_politician;
            public List<?> result;
        }

        @Keep
        public static class DisgustBean {
            public long log_id;
            public double result;
            public String error_msg;
        }
    }
}
