/*
 * Supplies a second fixed catalogue of twenty-four NewsPub entries, built the same way as
 * NewsPubListOne with a lowercase display name, an image address and a page address each. Several
 * names also occur in NewsPubListOne but are paired here with different page addresses, so the
 * same name can open a different page depending on which list a caller uses. Entries come back in
 * the order written.
 */
package com.zenromex.newspaper.publications;

import com.zenromex.newspaper.launcher.model.NewsPub;

import java.util.ArrayList;
import java.util.List;

public class NewsPubListTwo {

    /**
     * Returns a fresh mutable list on every call, so changes by one caller never reach another.
     */
    public static List<NewsPub> getPublications() {
        List<NewsPub> publications = new ArrayList<>();

        publications.add(new NewsPub("kanak news", "http://kanaknews.com/wp-content/uploads/2015/11/kanak_logo11.png", "http://kanaknews.com/"));
        publications.add(new NewsPub("odisha reporter", "https://odishareporter.in/wp-content/uploads/2018/08/or-logo.png", "http://odishareporter.in/"));
        publications.add(new NewsPub("dharitri", "http://dharitriepaper.in/uploads/5b15063fc4c75.png", "http://www.dharitri.com/"));
        // The image address here differs from the one NewsPubListOne gives the same name.
        publications.add(new NewsPub("odisha bhaskar", "https://odishabhaskar.com/wp-content/uploads/2018/06/logo-1.png", "https://odishabhaskar.com/"));
        // This image address carries a long query string on a shared content host rather than
        // pointing at the site's own files.
        publications.add(new NewsPub("odia pua", "https://scontent.fblr8-1.fna.fbcdn.net/v/t1.0-9/12274684_1076234162389281_5779852616004723207_n.jpg?_nc_cat=105&_nc_oc=AQkjaNEIEAekYjTtsmUtj1YwORuAR1GJdkBduycWpI-vIpRPQfUjAYSodWsOgeflToQ&_nc_ht=scontent.fblr8-1.fna&oh=f1b54de1b7ee0cc18aaaf32a8d906b1d&oe=5E191B0E", "http://odiapua.com/"));
        publications.add(new NewsPub("odisha live", "https://odisha.live/wp-content/uploads/2017/04/LOGO-1024x565.png", "https://odisha.live/"));
        publications.add(new NewsPub("sambad", "http://sambadepaper.com/images/logo2.png", "http://sambad.in/"));
        publications.add(new NewsPub("samaja", "http://samajalive.in/wp-content/uploads/2018/02/logo-300x150.jpg", "http://www.samajalive.in/"));
        publications.add(new NewsPub("khabar odisha", "http://khabarodisha.com/passets/images/logo.png", "http://khabarodisha.com/"));
        publications.add(new NewsPub("odisha24", "http://www.odisha24.com/wp-content/uploads/2018/05/cropped-logo.jpg", "http://www.odisha24.com/"));
        publications.add(new NewsPub("news7", "http://www.prameyanews7.com/wp-content/uploads/2017/06/NEWS7_LOGO-300x83.jpg", "http://www.prameyanews7.com/"));
        publications.add(new NewsPub("sarbasadharana", "http://sarbasadharana.com/wp-content/themes/SS/img/logo.png", "http://sarbasadharana.com/"));
        publications.add(new NewsPub("odisha tv", "https://khabar.odishatv.in/wp-content/uploads/2018/07/otv-logo-new.png", "https://khabar.odishatv.in/"));
        publications.add(new NewsPub("ona khabar", "https://ind.onl/onakhabrnews/wp-content/uploads/sites/9/2019/07/logo.jpg", "http://onakhabar.com/"));
        publications.add(new NewsPub("atr news", "http://atrnews.in/wp-content/uploads/2018/01/cropped-cropped-cropped-Atr-2-1.png", "http://atrnews.in/"));
        publications.add(new NewsPub("knews odisha", "http://cdn.knewsodisha.com/wp-content/uploads/2018/05/KNEWS-Logo-180.jpg", "http://knewsodisha.com/"));
        publications.add(new NewsPub("ama katha", "http://www.amakatha.com/wp-content/uploads/2018/03/ak_60.png", "http://www.amakatha.com/"));
        publications.add(new NewsPub("swadhikar", "http://www.swadhikar.in/epaper/uploads/597035d96ee38.jpg", "http://www.swadhikar.in/"));
        publications.add(new NewsPub("pratinidhi odia", "http://www.pratinidhiodia.in/images/logoj.png", "http://www.pratinidhiodia.in/index.php"));
        publications.add(new NewsPub("nirvay news", "https://nirvaynews.com/wp-content/uploads/2017/10/logo-100px.png", "https://nirvaynews.com/"));
        publications.add(new NewsPub("odisha time", "https://odishatime.com/wp-content/uploads/2018/09/ODISHATIME-LOGO-main.png", "https://odishatime.com/"));
        // Two of the last three page addresses are on .nic.in hosts, and one names a specific
        // .html page instead of a site root.
        publications.add(new NewsPub("bhulekh odisha", "http://bhulekh.ori.nic.in/images/BhulekhBackpage.png", "http://bhulekh.ori.nic.in/"));
        publications.add(new NewsPub("india results", "http://odisha.indiaresults.com/images/od.png", "http://odisha.indiaresults.com/mdefault.html"));
        // Last entry, making twenty-four in total.
        publications.add(new NewsPub("orissa results", "http://orissaresults.nic.in/results.gif", "http://orissaresults.nic.in/"));
        return publications;
    }

}
