/*
 * Wraps a single quantity String so it can be passed between Android components as a Parcelable;
 * writeToParcel writes quant and the Parcel constructor reads that one value back.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Contagem_quant implements Parcelable {
    String quant;

    public Contagem_quant(String Quant) {
        this.quant = Quant;

    }

    /**
     * Reads the single String that writeToParcel wrote.
     */
    public Contagem_quant(Parcel in) {
        quant = in.readString();
    }

    public static final Creator<Contagem_quant> CREATOR = new Creator<Contagem_quant>() {
        @Override
        public Contagem_quant createFromParcel(Parcel in) {
            return new Contagem_quant(in);
        }

        @Override
        public Contagem_quant[] newArray(int size) {
            return new Contagem_quant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(quant);
    }

}
