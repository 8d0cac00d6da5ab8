/*
 * Supplies a fixed catalogue of twenty publications as NewsPub objects, each built from a
 * lowercase display name, an image address and a page address to open. The list is assembled in
 * code, so adding, removing or reordering an entry means editing the calls below, and the order
 * written is the order returned.
 */
package com.zenromex.newspaper.publications;

import com.zenromex.newspaper.launcher.model.NewsPub;

import java.util.ArrayList;
import java.util.List;

public class NewsPubListOne {

    /**
     * Builds a new ArrayList on each call, so a caller may reorder or edit its copy without
     * affecting later calls.
     */
    public static List<NewsPub> getPublications() {
        List<NewsPub> publications = new ArrayList<>();

        // Arguments are name, image address and page address; most page addresses in this list
        // point to e-paper pages or subdomains.
        publications.add(new NewsPub("sambad", "http://sambadepaper.com/images/logo2.png", "http://sambadepaper.com/"));
        publications.add(new NewsPub("samaja", "http://samajalive.in/wp-content/uploads/2018/02/logo-300x150.jpg", "https://samajaepaper.in/"));
        publications.add(new NewsPub("samaya", "http://www.samayaepaper.com/images/logo.jpg", "http://www.samayaepaper.com/"));
        publications.add(new NewsPub("dharitri", "http://dharitriepaper.in/uploads/5b15063fc4c75.png", "http://dharitriepaper.in/"));
        publications.add(new NewsPub("prameya", "http://epaper.prameyanews.com/themes/press/assets/coreassets/logo.png", "http://epaper.prameyanews.com"));
        publications.add(new NewsPub("odisha reporter", "https://odishareporter.in/wp-content/uploads/2018/08/or-logo.png", "https://epaper.odishareporter.in/"));
        publications.add(new NewsPub("dinalipi", "http://dinalipi.com/wp-content/uploads/2019/04/dinalipi-logo-1.jpg", "http://dinalipiepaper.com/"));
        publications.add(new NewsPub("odisha bhaskar", "https://odishabhaskar.com/wp-content/uploads/2019/07/New-Logo.png", "http://odishabhaskarepaper.com/"));
        publications.add(new NewsPub("nitidina", "http://odishanewsnitidin.com/files/logo/20151013085143.png", "http://odishanewsnitidin.com/"));
        // This image address ends in .webp behind a processed file name, unlike the png, jpg and
        // gif images elsewhere.
        publications.add(new NewsPub("pragativadi", "http://pragativadi.com/epaper/uploads/x5c6c3b6247415.png.pagespeed.ic.jBf7CqhB9X.webp", "http://pragativadi.com/epaper/"));
        publications.add(new NewsPub("suryaprava", "http://suryaprava.co.in/themes/general/assets/coreassets/images/logo.jpg", "http://suryaprava.co.in/"));
        publications.add(new NewsPub("swadhikar", "http://www.swadhikar.in/epaper/uploads/597035d96ee38.jpg", "http://www.swadhikar.in/epaper/"));
        publications.add(new NewsPub("anupam bharat", "http://epaper.anupambharatonline.com/images/logo.gif", "http://epaper.anupambharatonline.com/"));
        publications.add(new NewsPub("nakshatra jyoti", "http://nakshatrajyoti.com/e-paper/images/logo.jpg", "http://www.nakshatrajyoti.com/e-paper/"));
        // A few page addresses name a specific page rather than a site root, as this one and a
        // later .html entry do.
        publications.add(new NewsPub("sahanmela", "http://www.sahanmela.com/images/sahanmela_logo.jpg", "http://www.sahanmela.com/ViewePaper.asp"));
        publications.add(new NewsPub("matru bhasa", "http://www.matrubhasa.com/frontpage/img/logo.jpg", "http://www.matrubhasa.com/index.php/"));
        publications.add(new NewsPub("seitho arambha", "http://seithoarambha.com/images/seitho-arambha.jpg", "http://seithoarambha.com/"));
        publications.add(new NewsPub("amruta dunia", "http://www.amrutadunia.org/images/logo.gif", "http://www.amrutadunia.org/epaper.html"));
        publications.add(new NewsPub("hiranchal", "http://www.hiranchal.com/images/logo.gif", "http://hiranchal.com"));
        // Last entry, making twenty in total.
        publications.add(new NewsPub("nijukti khabar", "https://nijuktikhabar.net/uploads/5d17ad4a8fde0.png", "https://nijuktikhabar.net/"));
        return publications;
    }
}
