/*
 * Runs once per process before any screen is created. It prepares storage and the service locator
 * that the activities rely on. It first hands the application context to StorageService, then
 * pairs each server api interface with its BO implementation class in the shared ServiceLocator.
 * Screens such as AgencyListActivity and AddUpdateContactActivity then call
 * ServiceLocator.get().need with the interface alone, so they never name the BO classes.
 */
package com.dalroza.enterprise.app;

import android.app.Application;

import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.server.components.cvc.companyprofile.api.CompanyProfile;
import com.dalroza.enterprise.server.components.cvc.companyprofile.bo.CompanyProfileBO;
import com.dalroza.enterprise.server.components.cvc.contact.api.Contact;
import com.dalroza.enterprise.server.components.cvc.contact.bo.ContactBO;
import com.dalroza.enterprise.server.components.cvc.scorecard.api.ScoreCard;
import com.dalroza.enterprise.server.components.cvc.scorecard.bo.ScoreCardBO;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.api.ScoreCardSL;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.bo.ScoreCardSLBO;
import com.dalroza.enterprise.server.components.cvc.mycheckin.api.IMyCheckIns;
import com.dalroza.enterprise.server.components.cvc.mycheckin.bo.MyCheckInBO;
import com.dalroza.enterprise.server.components.cvc.myvisit.api.MyVisit;
import com.dalroza.enterprise.server.components.cvc.myvisit.bo.MyVisitBO;
import com.dalroza.enterprise.server.components.cvc.producervisit.api.ProducerVisit;
import com.dalroza.enterprise.server.components.cvc.producervisit.bo.ProducerVisitBO;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.api.ScheduleVisit;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.bo.ScheduleVisitBO;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.bo.CvcBO;
import com.dalroza.enterprise.server.components.cvcreport.allreports.api.Reports;
import com.dalroza.enterprise.server.components.cvcreport.allreports.bo.ReportsBO;
import com.dalroza.enterprise.server.components.cvcreport.callreport.api.CallReport;
import com.dalroza.enterprise.server.components.cvcreport.callreport.bo.CallReportBO;
import com.dalroza.enterprise.server.components.cvcreport.submission.api.Submission;
import com.dalroza.enterprise.server.components.cvcreport.submission.bo.SubmissionBO;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.api.ITopProducers;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.bo.TopProducersBO;
import com.dalroza.enterprise.server.components.dashboard.api.DashBoard;
import com.dalroza.enterprise.server.components.dashboard.bo.DashBoardBO;
import com.dalroza.enterprise.server.components.forceupdate.api.ForceUpdate;
import com.dalroza.enterprise.server.components.forceupdate.bo.ForceUpdateBO;
import com.dalroza.enterprise.server.components.geocoder.api.GeoCoder;
import com.dalroza.enterprise.server.components.geocoder.bo.GeoCoderBO;
import com.dalroza.enterprise.server.components.gps.api.GPS;
import com.dalroza.enterprise.server.components.gps.bo.GPSBO;
import com.dalroza.enterprise.server.components.login.api.Login;
import com.dalroza.enterprise.server.components.login.bo.LoginBO;
import com.dalroza.enterprise.server.components.producercheckin.api.IProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.bo.ProducerCheckInBO;
import com.dalroza.enterprise.server.components.marketinglibrary.api.MarketingLibrary;
import com.dalroza.enterprise.server.components.marketinglibrary.bo.MarketingLibraryBO;
import com.dalroza.enterprise.server.components.productionanalysis.api.ProductionAnalysis;
import com.dalroza.enterprise.server.components.productionanalysis.bo.ProductionAnalysisBO;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

/**
 * Prepares the storage and registers each server api with its implementation.
 */
public class RPSApplication extends Application {

    @Override
    public void onCreate() {
        // The framework requires the super call before the rest of onCreate.
        super.onCreate();
        // Done before any registration, since screens read stored values such as USERNAME and
        // LOGGED_USERNAME through StorageService.getInstance.
        StorageService.injectContext(this);
        // One locator shared by the whole process. Each register call keys an implementation class
        // by the interface the screens will ask for.
        ServiceLocator locator = ServiceLocator.get();
        // A new server api needs its pair added here, keyed by the same interface class that the
        // screens pass to need.
        locator.register(ForceUpdate.class, ForceUpdateBO.class);
        locator.register(Login.class, LoginBO.class);
        locator.register(GPS.class, GPSBO.class);
        locator.register(GeoCoder.class, GeoCoderBO.class);
        // Cvc backs the agency search in AgencyListActivity.
        locator.register(Cvc.class, CvcBO.class);
        locator.register(DashBoard.class, DashBoardBO.class);
        locator.register(MarketingLibrary.class, MarketingLibraryBO.class);
        locator.register(ProductionAnalysis.class, ProductionAnalysisBO.class);
        locator.register(Reports.class, ReportsBO.class);
        locator.register(CallReport.class, CallReportBO.class);
        locator.register(ITopProducers.class, TopProducersBO.class);
        locator.register(Submission.class, SubmissionBO.class);
        locator.register(CompanyProfile.class, CompanyProfileBO.class);
        // Contact backs the add, update and delete calls of AddUpdateContactActivity.
        locator.register(Contact.class, ContactBO.class);
        locator.register(IMyCheckIns.class, MyCheckInBO.class);
        locator.register(IProducerCheckIn.class, ProducerCheckInBO.class);
        locator.register(ScoreCard.class, ScoreCardBO.class);
        locator.register(ScoreCardSL.class, ScoreCardSLBO.class);
        locator.register(MyVisit.class, MyVisitBO.class);
        locator.register(ScheduleVisit.class, ScheduleVisitBO.class);
        locator.register(ProducerVisit.class, ProducerVisitBO.class);
    }
}
