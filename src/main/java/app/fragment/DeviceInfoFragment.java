/*
 * Gathers screen metrics, fields of android.os.Build and Build.VERSION, and Java heap figures into
 * one text with several sections. The text goes into the configShow view of the same binding type
 * the build config screen uses. createRootView inflates and stores the binding, and initViews then
 * fills it by calling buildDeviceInfo. Every value is read at the moment initViews runs, so the
 * text is a snapshot that does not update afterwards.
 */
package app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.GsonUtils;

import app.databinding.FragmentConfigBuildBinding;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceInfoFragment extends app.ui.base2.ActionHost<FragmentConfigBuildBinding> {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Divisor that turns byte counts into whole megabytes (1024 times 1024). Integer division
     * drops any remainder, so 104857599 bytes show as 99 MB.
     */
    private int BYTES_PER_MB = 1048576;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DeviceInfoFragment newInstance() {
            DeviceInfoFragment deviceInfoFragment = new DeviceInfoFragment();
            deviceInfoFragment.setArguments(new Bundle());
            return deviceInfoFragment;
        }
    }

    private final String buildDeviceInfo() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Each value is wrapped in a one-element array and passed as the varargs of String.format,
        // which uses the default locale. %f prints six decimals, so a density of 2.75 appears as
        // 2.750000, and the decimal separator follows the locale.
        String format = String.format("density : %f ", Arrays.copyOf(new Object[]{Float.valueOf(displayMetrics.density)}, 1));
        String format2 = String.format("densityDpi : %d ", Arrays.copyOf(new Object[]{Integer.valueOf(displayMetrics.densityDpi)}, 1));
        String format3 = String.format("scaledDensity : %f ", Arrays.copyOf(new Object[]{Float.valueOf(displayMetrics.scaledDensity)}, 1));
        String format4 = String.format("widthPixels : %d ", Arrays.copyOf(new Object[]{Integer.valueOf(displayMetrics.widthPixels)}, 1));
        String format5 = String.format("heightPixels : %d ", Arrays.copyOf(new Object[]{Integer.valueOf(displayMetrics.heightPixels)}, 1));
        String format6 = String.format("手机厂商：BRAND : %s ", Arrays.copyOf(new Object[]{Build.BRAND}, 1));
        String format7 = String.format("手机型号：MODEL : %s ", Arrays.copyOf(new Object[]{Build.MODEL}, 1));
        String format8 = String.format("手机厂商：MANUFACTURER : %s ", Arrays.copyOf(new Object[]{Build.MANUFACTURER}, 1));
        String format9 = String.format("手机设备名 ：DEVICE : %s ", Arrays.copyOf(new Object[]{Build.DEVICE}, 1));
        String format10 = String.format("PRODUCT : %s ", Arrays.copyOf(new Object[]{Build.PRODUCT}, 1));
        String format11 = String.format("DISPLAY : %s ", Arrays.copyOf(new Object[]{Build.DISPLAY}, 1));
        String format12 = String.format("主板名 ：BOARD : %s ", Arrays.copyOf(new Object[]{Build.BOARD}, 1));
        // The ABI array is turned into a JSON array string, for example
        // ["arm64-v8a","armeabi-v7a"], before %s formats it.
        String format13 = String.format("SUPPORTED_ABIS : %s ", Arrays.copyOf(new Object[]{GsonUtils.toJson(Build.SUPPORTED_ABIS)}, 1));
        String format14 = String.format("SDK_INT : %d ", Arrays.copyOf(new Object[]{Integer.valueOf(Build.VERSION.SDK_INT)}, 1));
        String format15 = String.format("CODENAME : %s ", Arrays.copyOf(new Object[]{Build.VERSION.CODENAME}, 1));
        String format16 = String.format("系统版本号：RELEASE : %s ", Arrays.copyOf(new Object[]{Build.VERSION.RELEASE}, 1));
        // Heap figures come from the Java runtime of this process, not from the device's total
        // RAM.
        Runtime runtime = Runtime.getRuntime();
        String format17 = String.format("最大可用内存: %d MB", Arrays.copyOf(new Object[]{Long.valueOf(runtime.maxMemory() / this.BYTES_PER_MB)}, 1));
        String format18 = String.format("当前可用内存 : %d MB", Arrays.copyOf(new Object[]{Long.valueOf(runtime.totalMemory() / this.BYTES_PER_MB)}, 1));
        String format19 = String.format("当前空闲内存 : %d MB", Arrays.copyOf(new Object[]{Long.valueOf(runtime.freeMemory() / this.BYTES_PER_MB)}, 1));
        // Used heap is total minus free, and the remaining figure is max minus used. With max 512
        // MB, total 100 MB and free 40 MB, the lines read 60 MB used and 452 MB remaining.
        // totalMemory and freeMemory are called separately for each line, so the printed numbers
        // can come from slightly different moments and need not add up exactly.
        String format20 = String.format("当前已使用内存 : %d MB", Arrays.copyOf(new Object[]{Long.valueOf((runtime.totalMemory() - runtime.freeMemory()) / this.BYTES_PER_MB)}, 1));
        String format21 = String.format("剩余可用内存 : %d MB", Arrays.copyOf(new Object[]{Long.valueOf((runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / this.BYTES_PER_MB)}, 1));
        String format22 = String.format("cpu : %d ", Arrays.copyOf(new Object[]{Integer.valueOf(Runtime.getRuntime().availableProcessors())}, 1));
        // Sections are joined in a fixed order: display metrics, Build fields, version fields,
        // then memory and the CPU count. Each entry is followed by " ; " and a newline, and each
        // section opens with a banner line.
        String sb = new StringBuilder(" ********** device info ********* \n").append("\n").append(" ======= DisplayMetrics ======= \n").append(format).append(" ; \n").append(format2).append(" ; \n").append(format3).append(" ; \n").append(format4).append(" ; \n").append(format5).append(" ; \n\n ======= android.os.Build info ======= \n").append(format6).append(" ; \n").append(format7).append(" ; \n").append(format8).append(" ; \n").append(format9).append(" ; \n").append(format10).append(" ; \n").append(format11).append(" ; \n").append(format12).append(" ; \n").append(format13).append(" ; \n\n ======= Build.VISION info ======= \n").append(format14).append(" ; \n").append(format15).append(" ; \n").append(format16).append(" ; \n\n ======= Memery info ======= \n").append(format17).append(" ; \n").append(format18).append(" ; \n").append(format19).append(" ; \n").append(format20).append(" ; \n").append(format21).append(" ; \n").append(format22).append(" ; \n").toString();
        return sb;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Any exception while building or setting the text is printed, and the view keeps its
        // previous text.
        try {
            getBodyBinding().configShow.setText(buildDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public View createRootView() {
        FragmentConfigBuildBinding inflate = FragmentConfigBuildBinding.inflate(getLayoutInflater());
        setBodyBinding(inflate);
        FrameLayout root = getBodyBinding().getRoot();
        return root;
    }
}
