package mg.rajaonah.toky.tionanote.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person shown on the info screen. AuthorsPagerAdapter fills the values as InfosFragment reads
 * them: id is the photo's drawable, firstName the name, lastName the post, biography the phone
 * number, website the Facebook page and photo the mail address.
 */
public final class Author implements Parcelable {

    private int id;
    private String firstName;
    private String lastName;
    private String biography;
    private String website;
    private String photo;

    public Author() {
    }

    private Author(final Parcel in) {
        id = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        biography = in.readString();
        website = in.readString();
        photo = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(final String biography) {
        this.biography = biography;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(final String website) {
        this.website = website;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(final String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(id);
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(biography);
        out.writeString(website);
        out.writeString(photo);
    }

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
