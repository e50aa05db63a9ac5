package com.melletix.k9.utility;

public class ApiEndpoints {

    public static String getBaseUrl() {
        return "https://portal.example/";
    }

    public static String signupPath = "webapi/createuser/signupXgenMail.jsp";
    public static String sendMailPath = "webapi/mail/sendmail.jsp";

}
