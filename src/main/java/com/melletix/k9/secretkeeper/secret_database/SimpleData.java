/*
 * Holds one secret-keeper row, mapped to a table column by column through ORMLite annotations, and
 * can be passed between Android components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them: id, serviceName, millis, create date, update_At,
 * servicedetail, flag, serverId. A change to either one needs the same change to the other.
 * create_At is stored as a Date, while update_At is stored as already-formatted text.
 */
package com.melletix.k9.secretkeeper.secret_database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

@Keep
public class SimpleData implements Parcelable {
    public static final Creator<SimpleData> CREATOR = new Creator<SimpleData>() {
        @Override
        public SimpleData createFromParcel(Parcel in) {
            return new SimpleData(in);
        }

        @Override
        public SimpleData[] newArray(int size) {
            return new SimpleData[size];
        }
    };
    /**
     * Assigned by the database on insert, so it stays 0 until the row has been saved.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String servicedetail;
    @DatabaseField
    String flag;
    @DatabaseField
    String serviceName;
    @DatabaseField
    int serverId;
    @DatabaseField
    long millis;
    @DatabaseField
    Date create_At;
    @DatabaseField
    String update_At;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public SimpleData() {

    }

    protected SimpleData(Parcel in) {
        id = in.readInt();
        serviceName = in.readString();
        millis = in.readLong();
        long tmpDate = in.readLong();
        // -1 stands for a null date, so a real Date of -1 ms would come back as null.
        create_At = tmpDate == -1 ? null : new Date(tmpDate);
        update_At = in.readString();
        servicedetail = in.readString();
        flag = in.readString();
        serverId = in.readInt();
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String gerServiceDetail() {
        return servicedetail;
    }

    public void setServicedetail(String servicedetail) {
        this.servicedetail = servicedetail;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }




    /**
     * The Long is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setMillies(Long calendar) {
        this.millis = calendar;
    }


    public Date getDate() {
        return create_At;
    }

    public void setDate(Date date) {
        this.create_At = date;
    }

    public String getUpdate_At() {
        return update_At;
    }

    public void setUpdateDate(String update_At) {
        this.update_At = update_At;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(serviceName);
        dest.writeLong(millis);
        // Writes -1 for a null date, which the parcel constructor turns back into null.
        dest.writeLong(create_At != null ? create_At.getTime() : -1L);
        dest.writeString(update_At);
        dest.writeString(servicedetail);
        dest.writeString(flag);
        dest.writeInt(serverId);
    }


}
