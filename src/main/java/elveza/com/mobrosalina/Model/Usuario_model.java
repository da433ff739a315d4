/*
 * Holds one user record of String fields that callers read through getters, and carries it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel move every String
 * field in one fixed order, and this is the only place the class assigns them. The nested acesso
 * list is neither written nor read, so it is null after unparcelling. There are no setters, so an
 * instance from the no-argument constructor stays all null within this class's own code.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Fields keep their mixed capitals and underscores, and each getter name is built from the field
 * name as written; for example, R1147_13 is read by getR1147_13.
 */
public class Usuario_model implements Parcelable {

    /**
     * From here to R8150 every String is parcelled. The R-prefixed groups share a base number and
     * differ by suffix, and each is an independent value with no link enforced here.
     */
    private String Matricula;
    private String UsuarioDB;
    private String CODFILIAIS;
    private String CodFilial;
    private String Nome;
    private String Nome_guerra;
    private String Cfp;
    private String DataNasc;
    private String R146;
    private String R245;
    private String R1122;
    private String R1122_4;
    private String R1122_5;
    private String R1122_50;
    private String R1147;
    private String R1147_2;
    private String R1147_7;
    private String R1147_13;
    private String R1147_50;
    private String R2011;
    private String R2011_1;
    private String R2011_20;
    private String R2012;
    private String R2013;
    private String R2017;
    private String R2038;
    private String R2038_1;
    private String R2045;
    private String R2054;
    private String R2054_2;
    private String R2054_3;
    private String R2054_4;
    private String R3420;
    private String R3420_1;
    private String R3420_2;
    private String R3420_3;
    private String R3420_4;
    private String R3420_5;
    private String R6080;
    private String R6080_50;
    private String R6081;
    private String R6081_50;
    private String R6098;
    private String R6098_1;
    private String R6098_2;
    private String R6098_3;
    private String R6098_4;
    private String R6108;
    private String R6108_2;
    private String R6108_50;
    private String R8007;
    private String R8012;
    private String R8036;
    private String R8058;
    private String R8136;
    private String R8150;
    /**
     * A list of the same type, nested; no code here fills it and it is not parcelled, so it is
     * null on any instance this class builds.
     */
    private List<Usuario_model> acesso;

    /**
     * Static CREATOR that Android reads when unparcelling; it delegates to the protected Parcel
     * constructor so the read order lives in one place.
     */
    public static final Creator<Usuario_model> CREATOR = new Creator<Usuario_model>() {
        @Override
        public Usuario_model createFromParcel(Parcel in) {
            return new Usuario_model(in);
        }

        @Override
        public Usuario_model[] newArray(int size) {
            // Array of nulls for the framework to fill when rebuilding typed arrays.
            return new Usuario_model[size];
        }
    };

    /**
     * Leaves every field null; with no setters in this class, its getters return null for such an
     * instance.
     */
    public Usuario_model() {
    }

    /**
     * Reads one string per field in exactly the order writeToParcel writes them; Parcel keeps no
     * field names, so position alone decides which value lands where.
     */
    protected Usuario_model(Parcel in) {
        // Matricula is first on both sides, and inserting a read anywhere shifts all later ones.
        // For example, reading R2011_1 before R2011 while writing R2011 first would swap their
        // values.
        Matricula = in.readString();
        UsuarioDB = in.readString();
        CODFILIAIS = in.readString();
        CodFilial = in.readString();
        Nome = in.readString();
        Nome_guerra = in.readString();
        Cfp = in.readString();
        DataNasc = in.readString();
        // The R fields follow the eight named fields, group by group, each base value before its
        // suffixed variants.
        R146 = in.readString();
        R245 = in.readString();
        R1122 = in.readString();
        R1122_4 = in.readString();
        R1122_5 = in.readString();
        R1122_50 = in.readString();
        R1147 = in.readString();
        R1147_2 = in.readString();
        R1147_7 = in.readString();
        R1147_13 = in.readString();
        R1147_50 = in.readString();
        R2011 = in.readString();
        R2011_1 = in.readString();
        R2011_20 = in.readString();
        R2012 = in.readString();
        R2013 = in.readString();
        R2017 = in.readString();
        R2038 = in.readString();
        R2038_1 = in.readString();
        R2045 = in.readString();
        R2054 = in.readString();
        R2054_2 = in.readString();
        R2054_3 = in.readString();
        R2054_4 = in.readString();
        R3420 = in.readString();
        R3420_1 = in.readString();
        R3420_2 = in.readString();
        R3420_3 = in.readString();
        R3420_4 = in.readString();
        R3420_5 = in.readString();
        R6080 = in.readString();
        R6080_50 = in.readString();
        R6081 = in.readString();
        R6081_50 = in.readString();
        R6098 = in.readString();
        R6098_1 = in.readString();
        R6098_2 = in.readString();
        R6098_3 = in.readString();
        R6098_4 = in.readString();
        R6108 = in.readString();
        R6108_2 = in.readString();
        R6108_50 = in.readString();
        R8007 = in.readString();
        R8012 = in.readString();
        R8036 = in.readString();
        R8058 = in.readString();
        R8136 = in.readString();
        // Last read; acesso is skipped, so it stays null in the rebuilt object.
        R8150 = in.readString();
    }

    /**
     * flags is ignored: every value is a plain String, so nothing depends on
     * PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so null fields round-trip as null rather than failing.
        dest.writeString(Matricula);
        dest.writeString(UsuarioDB);
        dest.writeString(CODFILIAIS);
        dest.writeString(CodFilial);
        dest.writeString(Nome);
        dest.writeString(Nome_guerra);
        dest.writeString(Cfp);
        dest.writeString(DataNasc);
        dest.writeString(R146);
        dest.writeString(R245);
        dest.writeString(R1122);
        dest.writeString(R1122_4);
        dest.writeString(R1122_5);
        dest.writeString(R1122_50);
        dest.writeString(R1147);
        dest.writeString(R1147_2);
        dest.writeString(R1147_7);
        dest.writeString(R1147_13);
        dest.writeString(R1147_50);
        dest.writeString(R2011);
        dest.writeString(R2011_1);
        dest.writeString(R2011_20);
        dest.writeString(R2012);
        dest.writeString(R2013);
        dest.writeString(R2017);
        dest.writeString(R2038);
        dest.writeString(R2038_1);
        dest.writeString(R2045);
        dest.writeString(R2054);
        dest.writeString(R2054_2);
        dest.writeString(R2054_3);
        dest.writeString(R2054_4);
        dest.writeString(R3420);
        dest.writeString(R3420_1);
        dest.writeString(R3420_2);
        dest.writeString(R3420_3);
        dest.writeString(R3420_4);
        dest.writeString(R3420_5);
        dest.writeString(R6080);
        dest.writeString(R6080_50);
        dest.writeString(R6081);
        dest.writeString(R6081_50);
        dest.writeString(R6098);
        dest.writeString(R6098_1);
        dest.writeString(R6098_2);
        dest.writeString(R6098_3);
        dest.writeString(R6098_4);
        dest.writeString(R6108);
        dest.writeString(R6108_2);
        dest.writeString(R6108_50);
        dest.writeString(R8007);
        dest.writeString(R8012);
        dest.writeString(R8036);
        dest.writeString(R8058);
        dest.writeString(R8136);
        // Must stay the last write to mirror the last read of R8150 in the constructor.
        dest.writeString(R8150);
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, no file descriptors.
        return 0;
    }

    /**
     * Returns the nested list as held; within this class it is never assigned.
     */
    public List<Usuario_model> getAcesso() {
        return acesso;
    }

    /**
     * Getters from here on return the stored strings unchanged, null included, so callers must
     * check for null before comparing.
     */
    public String getMatricula() {
        return Matricula;
    }

    public String getUsuarioDB() {
        return UsuarioDB;
    }

    public String getCODFILIAIS() {
        return CODFILIAIS;
    }

    public String getCodFilial() {
        return CodFilial;
    }

    public String getNome() {
        return Nome;
    }

    public String getNome_guerra() {
        return Nome_guerra;
    }

    public String getCfp() {
        return Cfp;
    }

    public String getDataNasc() {
        return DataNasc;
    }

    /**
     * R getters expose each parcelled value verbatim; none of them converts or validates the text.
     */
    public String getR146() {
        return R146;
    }

    public String getR245() {
        return R245;
    }

    public String getR1122() {
        return R1122;
    }

    public String getR1122_4() {
        return R1122_4;
    }

    public String getR1122_5() {
        return R1122_5;
    }

    public String getR1122_50() {
        return R1122_50;
    }

    public String getR1147() {
        return R1147;
    }

    public String getR1147_2() {
        return R1147_2;
    }

    public String getR1147_7() {
        return R1147_7;
    }

    public String getR1147_13() {
        return R1147_13;
    }

    public String getR1147_50() {
        return R1147_50;
    }

    /**
     * The R2011 group holds three separate values, base, _1 and _20, each with its own getter.
     */
    public String getR2011() {
        return R2011;
    }

    public String getR2011_1() {
        return R2011_1;
    }

    public String getR2011_20() {
        return R2011_20;
    }

    public String getR2012() {
        return R2012;
    }

    public String getR2013() {
        return R2013;
    }

    public String getR2017() {
        return R2017;
    }

    public String getR2038() {
        return R2038;
    }

    public String getR2038_1() {
        return R2038_1;
    }

    public String getR2045() {
        return R2045;
    }

    public String getR2054() {
        return R2054;
    }

    public String getR2054_2() {
        return R2054_2;
    }

    public String getR2054_3() {
        return R2054_3;
    }

    public String getR2054_4() {
        return R2054_4;
    }

    /**
     * R3420 and its suffixes _1 to _5 form the largest group, read and written consecutively in
     * the parcel.
     */
    public String getR3420() {
        return R3420;
    }

    public String getR3420_1() {
        return R3420_1;
    }

    public String getR3420_2() {
        return R3420_2;
    }

    public String getR3420_3() {
        return R3420_3;
    }

    public String getR3420_4() {
        return R3420_4;
    }

    public String getR3420_5() {
        return R3420_5;
    }

    public String getR6080() {
        return R6080;
    }

    public String getR6080_50() {
        return R6080_50;
    }

    public String getR6081() {
        return R6081;
    }

    public String getR6081_50() {
        return R6081_50;
    }

    /**
     * R6098 and _1 to _4 are likewise consecutive in both parcel methods.
     */
    public String getR6098() {
        return R6098;
    }

    public String getR6098_1() {
        return R6098_1;
    }

    public String getR6098_2() {
        return R6098_2;
    }

    public String getR6098_3() {
        return R6098_3;
    }

    public String getR6098_4() {
        return R6098_4;
    }

    public String getR6108() {
        return R6108;
    }

    public String getR6108_2() {
        return R6108_2;
    }

    public String getR6108_50() {
        return R6108_50;
    }

    /**
     * The R8 fields have no suffixed variants; each is a single value.
     */
    public String getR8007() {
        return R8007;
    }

    public String getR8012() {
        return R8012;
    }

    public String getR8036() {
        return R8036;
    }

    public String getR8058() {
        return R8058;
    }

    public String getR8136() {
        return R8136;
    }

    /**
     * Last getter, matching the last field parcelled.
     */
    public String getR8150() {
        return R8150;
    }
}
