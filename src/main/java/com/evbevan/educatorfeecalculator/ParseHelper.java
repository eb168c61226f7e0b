package com.evbevan.educatorfeecalculator;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.parse.b2;
import com.parse.f0;
import com.parse.j1;
import com.parse.n2;
import com.parse.w1;
import com.parse.z3;

class ParseHelper {
    static void initParse(Context context) {
        f0.d_2.a_2 b = new f0.d_2.a_2(context);
        char[] appId = "YOUR_APPLICATION_ID".toCharArray();
        char[] clientKey = "YOUR_CLIENT_KEY".toCharArray();
        b.g(new String(appId));
        b.i(new String(clientKey));
        f0.q(b.h());
    }

    static void logException(final String description, final Exception e) {
        final b2 appException = new b2("AppException");
        appException.E0("productName", "EducatorFeeCalculatorAndroid");
        if (description != null) {
            appException.E0("message", description);
        }
        if (e != null) {
            appException.E0("exceptionMsg", e.getMessage());
            appException.E0("stackTrace", Log.getStackTraceString(e));
        }

        appException.Q0(new z3() {
            @Override
            public void a(j1 x) {
                if (x == null) Log.i("EFeeCalc-ParseUtils", "Successfully save AppException object to Parse.");
                else Log.e("EFeeCalc-ParseUtils", "Error saving AppException: " + x.getMessage());
            }
        });
    }

    static void registerInstallation(AppSettings settings) {
        n2.c("EducatorFeeCalculatorAndroid", new z3() {
            @Override
            public void a(j1 x) {
                if (x == null) Log.i("EFeeCalc-ParseUtils", "Successfully subscribed to Parse!");
                else Log.e("EFeeCalc-ParseUtils", "Error subscribing: " + x.getMessage());
            }
        });
        final b2 installation = w1.j1();
        installation.E0("runCount", settings.runCount);
        Log.d("EFeeCalc-ParseUtils", "Manufacturer: " + Build.MANUFACTURER);
        Log.d("EFeeCalc-ParseUtils", "Model: " + Build.MODEL);
        Log.d("EFeeCalc-ParseUtils", "Device: " + Build.DEVICE);
        installation.E0("androidManufacturer", Build.MANUFACTURER);
        installation.E0("androidModel", Build.MODEL);
        installation.E0("androidDevice", Build.DEVICE);
        installation.Q0(new z3() {
            @Override
            public void a(j1 x) {
                if (x == null) Log.i("EFeeCalc-ParseUtils", "Successfully save installation object to Parse.");
                else Log.e("EFeeCalc-ParseUtils", "Error saving installation: " + x.getMessage());
            }
        });
    }
}
