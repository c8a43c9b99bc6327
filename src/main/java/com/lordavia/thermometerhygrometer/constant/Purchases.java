/*
 * Defines the products the app sells as an enum. Each constant pairs a function name, a
 * preferences key that records whether the user owns that product, and a title shown in the
 * purchase list.
 */
package com.lordavia.thermometerhygrometer.constant;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;

/**
 * 存放一些与购买有关的常量
 */
public class Purchases {
    /**
     * 应用售卖的商品
     */
    public enum Product{

        /**
         * The title is read from a string resource through MyApplication.getInstance() when the
         * enum class is first initialised. So the application instance must exist before Product
         * is first used, and the title stays in whatever language was active at that moment.
         */
        REMOVE_AD("function_application_remove_ad", "KEY_IS_BUY_REMOVE_AD", MyApplication.getInstance().getResources().getString(R.string.remove_ad_forever)),

        ;
        /**
         * functionName :功能名称，每个商品不一样
         * preferenceKey :属性的存储键，用于记录用户是否具有某个商品的属性
         * title :商品名称，向用户呈现购买的功能列表
         */
        private String functionName, preferenceKey;
        private String title;
        Product(String functionName, String preferenceKey, String title) {
            this.functionName = functionName;
            this.preferenceKey = preferenceKey;
            this.title=title;
        }

        public String getTitle() {
            return title;
        }

        public String getFunctionName() {
            return functionName;
        }

        public String getPreferenceKey() {
            return preferenceKey;
        }
    }
}
