package the.asktechsoft.developer.chibu.modal;

/**
 * Mobile number and age of the account, both kept as the strings the server sends.
 */
public class UserProfileDetail {
    private String mobile;
    private String age;

    public UserProfileDetail(String mobile, String age) {
        this.mobile = mobile;
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAge() {
        return age;
    }
}
