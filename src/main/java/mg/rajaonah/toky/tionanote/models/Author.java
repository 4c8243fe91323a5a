/*
 * Mutable author record filled through setters and passed between Android components as a
 * Parcelable: writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an Author
 * through the private Parcel constructor. The photo field holds a drawable resource id rather than
 * an image.
 */
package mg.rajaonah.toky.tionanote.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person shown on the info screen: the photo's drawable, the name, the post, the phone number,
 * the Facebook page and the mail address.
 */
public final class Author implements Parcelable {

    private int photo;
    private String name;
    private String post;
    private String phone;
    private String facebook;
    private String mail;

    public Author() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, photo then the five strings; a field added
     * to one must go to the same place in the other.
     */
    private Author(final Parcel in) {
        photo = in.readInt();
        name = in.readString();
        post = in.readString();
        phone = in.readString();
        facebook = in.readString();
        mail = in.readString();
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(final int photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(final String post) {
        this.post = post;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(final String facebook) {
        this.facebook = facebook;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(final String mail) {
        this.mail = mail;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(photo);
        out.writeString(name);
        out.writeString(post);
        out.writeString(phone);
        out.writeString(facebook);
        out.writeString(mail);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling; newArray
     * only allocates an empty array.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(final Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(final int size) {
            return new Author[size];
        }
    };
}
