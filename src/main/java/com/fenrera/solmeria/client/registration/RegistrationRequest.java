package com.fenrera.solmeria.client.registration;

import com.fenrera.solmeria.ClassNames;

/**
 * The fields of the registration form of the older screens. Nickname, e-mail and password are
 * what the sign-on server registers; the profile fields stay with the request.
 */
public class RegistrationRequest {

    private String nickname = "";
    private String password = "";
    private String email = "";
    private String location = "";
    private byte birthDay = 0;
    /**
     * 1 to 12.
     */
    private byte birthMonth = 0;
    private int birthYear = 0;
    /**
     * 1 male, 2 female.
     */
    private byte gender = 0;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBirthDay(byte birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthMonth(byte birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }
}
