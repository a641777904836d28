/*
 * A Parcelable with no setters that holds three strings, a package name, a class name and a
 * service name, so they can be passed across process boundaries or in intents.
 */
package com.transsion.kolun.oxygenbus.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceEntity implements Parcelable {
    // 包名
    private String packageName;
    // 主体类
    private String className;
    // 服务实现类
    private String serviceName;

    /**
     * Reads the strings in the same order that writeToParcel writes them; changing either order
     * without the other swaps the fields on the receiving side.
     */
    protected ServiceEntity(Parcel in) {
        packageName = in.readString();
        className = in.readString();
        serviceName = in.readString();
    }

    public static final Creator<ServiceEntity> CREATOR = new Creator<ServiceEntity>() {
        @Override
        public ServiceEntity createFromParcel(Parcel in) {
            return new ServiceEntity(in);
        }

        @Override
        public ServiceEntity[] newArray(int size) {
            return new ServiceEntity[size];
        }
    };

    public ServiceEntity(String packageName, String className, String serviceName) {
        this.packageName = packageName;
        this.className = className;
        this.serviceName = serviceName;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(serviceName);
    }
}
