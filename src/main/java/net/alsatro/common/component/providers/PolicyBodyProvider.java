/*
 * Holds fixed HTML bodies for a privacy-policy consent prompt, one pair per edition prefix (AJA,
 * AJE, AJB): one body for first-time users and one for existing users after a policy update. Each
 * body is a single paragraph that uses br breaks and a bold anchor, which is the kind of markup
 * TextViewUtils.setTextLinkOpenByWebView parses into clickable spans. The AJE and AJB links are
 * built from PRIVACY_BASE_URL plus a language segment, while the AJA bodies write out their full
 * link as a literal.
 */
package net.alsatro.common.component.providers;

public class PolicyBodyProvider {
    /**
     * The suppression targets the static-analysis rule keyed S1192 on repeated string literals;
     * this constant is concatenated into four of the six bodies.
     */
    @SuppressWarnings("squid:S1192")
    private static final String PRIVACY_BASE_URL = "https://network.newsportal.example/privacy/";

    /**
     * The AJA bodies do not use PRIVACY_BASE_URL, so changing that constant leaves their links
     * untouched.
     */
    public static final String AJA_POLICY_BODY_FIRST_TIME_USER = "<p>لتزويدك بأفضل تجربة مستخدم ممكنة ، نحن نجمع بعض البيانات حول استخدام هذا التطبيق."
            + "<br/><br/><b><a href='https://network.newsportal.example/ar/privacy'>تعرف على المزيد</a></b>"
            + "<br/><br/>يجب أن توافق على الشروط الواردة في سياسة الخصوصية الخاصة بنا "
            + "لاستخدام التطبيق الخاص بنا.</p>";

    public static final String AJA_POLICY_BODY_EXISTING_USER = "<p>لقد قمنا بتحديث سياسة الخصوصية الخاصة بنا لمنحك المزيد من الشفافية في البيانات التي نجمعها وكيفية استخدامها."
            + "<br/><br/><b><a href='https://network.newsportal.example/ar/privacy'>تعرف على المزيد</a></b>"
            + "<br/><br/>يجب عليك الموافقة على الشروط الواردة في سياسة الخصوصية لدينا لمواصلة استخدام التطبيق لدينا.</p>";

    /**
     * The href is PRIVACY_BASE_URL followed by "en", so the link ends in that language segment.
     */
    public static final String AJE_POLICY_BODY_FIRST_TIME_USER = "<p>To provide you with the best possible experience, we collect some data on the usage of this app."
            + "<br/><br/><b><a href='" +PRIVACY_BASE_URL + "en'>Learn more</a></b>"
            + "<br/><br/>You must agree to the terms in our privacy policy to continue. "
            + "To find out more, please visit our website to read our privacy policy.</p>";

    public static final String AJE_POLICY_BODY_EXISTING_USER = "<p>We have updated our Privacy Policy to give you more transparency into the data we collect and how it’s used."
            + "<br/><br/><b><a href='" +PRIVACY_BASE_URL + "en'>Learn more</a></b>"
            + "<br/><br/>You must agree to the terms in our Privacy Policy to continue using our app.</p>";

    /**
     * Both AJB bodies end with the same closing sentence and use the "ba" path segment.
     */
    public static final String AJB_POLICY_BODY_FIRST_TIME_USER = "<p>Kako bismo Vam pružili najbolje moguće iskustvo, prikupljamo podatke o korištenju ove aplikacije."
            + "<br/><br/><b><a href='" +PRIVACY_BASE_URL + "ba'>Saznajte više</a></b>"
            + "<br/><br/>Morate biti saglasni s uvjetima naše politike zaštite privatnosti da biste koristili aplikaciju.</p>";

    public static final String AJB_POLICY_BODY_EXISTING_USER = "<p>Ažurirali smo našu politiku zaštite privatnosti kako bismo Vam omogućili veću transparentnost, kada je riječ o podacima koje prikupljamo i njihovoj upotrebi."
            + "<br/><br/><b><a href='" +PRIVACY_BASE_URL + "ba'>Saznajte više</a></b>"
            + "<br/><br/>Morate biti saglasni s uvjetima naše politike zaštite privatnosti da biste koristili aplikaciju.</p>";
}
