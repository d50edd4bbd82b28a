// Stand-in for the app's server (not the real one): account codes. SMS code (1001), check it
// (1002), register (1003), password login (1004: params userName + password, the phone key as
// 1005 uses it), SMS login (1005), reset/change password (1006), change phone (2003), log out
// (4010), splash picture (5025).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;

import com.rennotia.kangGo.backend.ActionRequest.Fail;

import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(1001, AccountApi::sendCode);
        actions.put(1002, AccountApi::checkCode);
        actions.put(1003, AccountApi::registerAccount);
        actions.put(1004, AccountApi::passwordLogin);
        actions.put(1005, AccountApi::smsLogin);
        actions.put(1006, AccountApi::resetPassword);
        actions.put(2003, AccountApi::changePhone);
        actions.put(4010, AccountApi::logout);
        actions.put(5025, AccountApi::splash);
    }

    private static String phone(ActionRequest r, String key) {
        String phone = r.text(key);
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return phone;
    }

    private static void checkCode(ActionRequest r, String phone) {
        String code = r.text("identifyCode");
        if (code.isEmpty() || !code.equals(r.state.smsCode(phone))) {
            throw new Fail("验证码错误");
        }
    }

    private static Object sendCode(ActionRequest r) {
        String phone = phone(r, "cellphone");
        String code = r.state.randomDigits(6);
        r.state.smsCodes.put(phone, code);
        // The code is only stored and printed to standard output. No text message reaches the
        // phone, as it would from the app's server for this SMS action.
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
        r.message = "验证码已发送";
        return null;
    }

    private static Object checkCode(ActionRequest r) {
        String phone = phone(r, "cellphone");
        checkCode(r, phone);
        r.state.verifiedPhones.add(phone);
        r.message = "验证成功";
        return null;
    }

    private static Object registerAccount(ActionRequest r) {
        String phone = phone(r, "cellphone");
        if (r.state.doctorByPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        if (!r.state.verifiedPhones.contains(phone)) {
            throw new Fail("请先验证手机号");
        }
        String password = r.required("password", "请输入密码");
        DoctorData d = r.state.createDoctor(phone, password);
        d.recommendCode = r.text("recommend_code");
        r.state.verifiedPhones.remove(phone);
        r.state.smsCodes.remove(phone);
        r.message = "注册成功";
        return null;
    }

    private static Object passwordLogin(ActionRequest r) {
        DoctorData d = r.state.doctorByPhone(r.text("userName"));
        if (d == null || !d.password.equals(r.text("password"))) {
            throw new Fail("账号或密码错误");
        }
        return login(r, d);
    }

    private static Object smsLogin(ActionRequest r) {
        String phone = phone(r, "userName");
        checkCode(r, phone);
        DoctorData d = r.state.doctorByPhone(phone);
        if (d == null) {
            throw new Fail("该手机号未注册");
        }
        r.state.smsCodes.remove(phone);
        return login(r, d);
    }

    /** A new session: LoginUserEntity's returnValue. */
    private static Object login(ActionRequest r, DoctorData d) {
        String token = r.state.randomToken();
        d.tokens.add(token);
        r.state.registerIm(d);
        r.message = "登录成功";
        return map("user", map(
                "userId", d.userId,
                "accessToken", token,
                "cellphoneNum", d.phone,
                "userName", d.name,
                "headUrl", d.headUrl,
                "isIdentify", d.isIdentify,
                "experience", d.experience,
                "skilled", d.skilled,
                "certified", d.certified,
                "workCard", d.workCard,
                "patientNum", String.valueOf(d.patients.size()),
                "praise", String.valueOf(d.praiseBalance()),
                "integral", String.valueOf(d.scoreAvailable()),
                "department", d.department,
                "departmentName", d.departmentName,
                "hospital", d.hospital,
                "hospitalName", d.hospitalName,
                "proTitle", d.proTitle),
                "yunxinInfo", map("accid", d.imAccid, "token", d.imToken));
    }

    /**
     * Forgot password (phone + code) or change password from Settings (the same plus the session,
     * whose phone it must be). Drops the account's sessions.
     */
    private static Object resetPassword(ActionRequest r) {
        String phone = phone(r, "cellphone");
        DoctorData d = r.state.doctorByPhone(phone);
        if (!r.text("userId").isEmpty() || !r.text("accessToken").isEmpty()) {
            if (r.doctor() != d) {
                throw new Fail("手机号与当前账号不符");
            }
        }
        if (d == null) {
            throw new Fail("该手机号未注册");
        }
        checkCode(r, phone);
        d.password = r.required("newPassword", "请输入新密码");
        d.tokens.clear();
        r.state.smsCodes.remove(phone);
        r.state.verifiedPhones.remove(phone);
        r.message = "密码修改成功";
        return null;
    }

    private static Object changePhone(ActionRequest r) {
        DoctorData d = r.doctor();
        String phone = phone(r, "cellphone");
        checkCode(r, phone);
        DoctorData other = r.state.doctorByPhone(phone);
        if (other != null && other != d) {
            throw new Fail("该手机号已被使用");
        }
        d.phone = phone;
        r.state.smsCodes.remove(phone);
        r.message = "手机号修改成功";
        return null;
    }

    private static Object logout(ActionRequest r) {
        DoctorData d = r.doctor();
        d.tokens.remove(r.text("accessToken"));
        r.message = "已退出登录";
        return null;
    }

    private static Object splash(ActionRequest r) {
        return map("imgName", r.state.splashName, "imgList", r.state.image(r.state.splashName));
    }
}
