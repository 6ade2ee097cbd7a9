-- MariaDB schema of the application, with the seed data a first start needs.
-- Loaded by bin/setup-db.sh into an empty database, and by the tests into the test database.

create table account (accountId integer not null auto_increment, createdDate datetime(6), feeAdjusted bit, feeAmount float, feeAmountLastMonth float, feeBalance float, feeDate datetime(6), feeDateAdjusted bit, feeLastMonth integer, feeStatus varchar(255), invoiceGenerated bit, invoiceNo varchar(255), receiptNo varchar(255), transactionDate datetime(6), transactionType varchar(255), updatedDate datetime(6), userId integer, userName varchar(255), primary key (accountId)) engine=InnoDB;

create table accountlog (accountLogId integer not null auto_increment, accountId integer, createdDate datetime(6), feeAmount float, feeBalance float, feeStatus varchar(255), invoiceNo varchar(255), receiptNo varchar(255), transactionDate datetime(6), transactionType varchar(255), userId integer, primary key (accountLogId)) engine=InnoDB;

create table adminconfig (adminConfigId integer not null, createdDate datetime(6), feeAmount float, feeDay integer, feeMonth integer, paymentType varchar(255), registerationType varchar(255), systemType varchar(255), primary key (adminConfigId)) engine=InnoDB;

create table blockedsoftware (softwareName varchar(255) not null, processName varchar(255), primary key (softwareName)) engine=InnoDB;

create table changerequest (requestId integer not null auto_increment, createdDate datetime(6), machineId integer, machineName varchar(255), modifiedDate datetime(6), status varchar(255), userId integer, userName varchar(255), primary key (requestId)) engine=InnoDB;

create table client (clientCode varchar(255) not null, clientSecret varchar(255), clientkey varchar(255), isEnable bit, primary key (clientCode)) engine=InnoDB;

create table downloadreaderlog (downloadReaderId integer not null auto_increment, downloadTime datetime(6), machineId integer, response varchar(255), userId integer, primary key (downloadReaderId)) engine=InnoDB;

create table email (emailId varchar(255) not null, attachment varchar(255), body TEXT, createdDate datetime(6), emailBcc TEXT, emailCc varchar(255), emailTo varchar(255), modifiedDate datetime(6), status varchar(255), subject varchar(255), primary key (emailId)) engine=InnoDB;

create table emailtemplate (templateName varchar(255) not null, templateText TEXT, primary key (templateName)) engine=InnoDB;

create table groupuploadedpdf (groupUploadedPdfId integer not null auto_increment, groupId integer, uploadedpdfId integer, primary key (groupUploadedPdfId)) engine=InnoDB;

create table invoicedetail (invoiceDetailId integer not null auto_increment, createdDate datetime(6), invoiceNo varchar(255), userId integer, primary key (invoiceDetailId)) engine=InnoDB;

create table machinedetail (machineId integer not null auto_increment, createdBy integer, createdDate datetime(6), description varchar(255), macAddress varchar(255), machineName varchar(255), modifiedDate datetime(6), status varchar(255), userId integer, userName varchar(255), primary key (machineId)) engine=InnoDB;

create table masterconfig (masterConfigId integer not null, subscriberCost float, subscriberCount integer, primary key (masterConfigId)) engine=InnoDB;

create table passwordrecovery (passwordRecoveryId integer not null auto_increment, createdDate datetime(6), expiryDate datetime(6), modifiedDate datetime(6), token varchar(255), used bit, userId integer, username varchar(255), primary key (passwordRecoveryId)) engine=InnoDB;

create table payment (paymentId varchar(255) not null, amount float, approveUrl varchar(1000), createdDate datetime(6), currency varchar(255), executeUrl varchar(1000), payerId varchar(255), status varchar(255), token varchar(255), updatedDate datetime(6), userId integer, primary key (paymentId)) engine=InnoDB;

create table pdfgroup (groupId integer not null auto_increment, createdDate datetime(6), description varchar(255), groupName varchar(255), modifiedBy integer, modifiedDate datetime(6), status varchar(255), primary key (groupId)) engine=InnoDB;

create table pdfreaderactivity (activityId integer not null auto_increment, activityCode varchar(255), activityTime datetime(6), ipAddress varchar(255), machineName varchar(255), pdfName varchar(255), responseCode varchar(255), responseMessage varchar(255), userName varchar(255), primary key (activityId)) engine=InnoDB;

create table permission (permissionId integer not null, permissionName varchar(255), type varchar(255), url varchar(255), view bit, primary key (permissionId)) engine=InnoDB;

create table readerversion (readerVersionId varchar(255) not null, status varchar(255), primary key (readerVersionId)) engine=InnoDB;

create table role (roleId integer not null, roleName varchar(255), primary key (roleId)) engine=InnoDB;

create table rolepermission (roleId integer not null, permissionId integer not null, primary key (roleId, permissionId)) engine=InnoDB;

create table uploadedpdf (uploadedpdfId integer not null auto_increment, allowScreenshot bit, createdBy integer, createdDate datetime(6), description varchar(255), expiryBy varchar(255), expiryInDate datetime(6), expiryInDays integer, expiryInHours integer, fileSize varchar(255), modifiedBy integer, modifiedDate datetime(6), preview bit, previewPdfName varchar(255), printLimit integer, status varchar(255), uniquePdfId varchar(255), uploadedpdfName varchar(255), viewLimit integer, primary key (uploadedpdfId)) engine=InnoDB;

create table `user` (userId integer not null auto_increment, address varchar(255), allowchangemac bit, createdBy integer, createdDate datetime(6), defaultDevice varchar(255), emailId varchar(255), firstName varchar(255), lastName varchar(255), machineLimit integer, mobileNo varchar(255), modifiedBy integer, modifiedDate datetime(6), notes varchar(255), password varchar(255), registrationDate datetime(6), status varchar(255), userName varchar(255), viewAllPdfs bit, roleId integer, primary key (userId)) engine=InnoDB;

create table usergroup (userGroupId integer not null auto_increment, groupId integer, userId integer, primary key (userGroupId)) engine=InnoDB;

create table userpdfexpiry (userPdfExpiryId integer not null auto_increment, expiryEndDate datetime(6), expiryStartDate datetime(6), firstPdfRequestOn datetime(6), lastAccessedOn datetime(6), pdfOpenCount integer, printLimitLeft integer, status varchar(255), uploadedPdfId integer, userId integer, viewLimitLeft integer, primary key (userPdfExpiryId)) engine=InnoDB;

alter table groupuploadedpdf add foreign key (uploadedpdfId) references uploadedpdf (uploadedpdfId);

alter table `user` add foreign key (roleId) references role (roleId);

alter table usergroup add foreign key (userId) references `user` (userId);

alter table account add foreign key (userId) references `user` (userId) on delete cascade;

create unique index uk_user_userName on `user` (userName);

create unique index uk_account_userId on account (userId);

create unique index uk_pdfgroup_groupName on pdfgroup (groupName);

-- Roles: 1 admin, 2 user, 3 master admin
insert into role (roleId, roleName) values (1, 'ADMIN'), (2, 'USER'), (3, 'MASTER_ADMIN');

-- Features: the ids are the numbers of FeatureConstants; "view" ones show in the role's menu, by type
insert into permission (permissionId, permissionName, type, url, view) values
(1, 'Add User', 'Users', '/addUser', 1),
(2, 'Edit User', 'Users', '/viewUser', 0),
(3, 'All Users', 'Users', '/viewAllUsers', 1),
(4, 'Add Group', 'Groups', '/addGroup', 1),
(5, 'Edit Group', 'Groups', '/viewGroup', 0),
(6, 'All Groups', 'Groups', '/viewAllGroups', 1),
(7, 'Upload PDF', 'PDFs', '/addPdf', 1),
(8, 'Edit PDF', 'PDFs', '/viewPdf', 0),
(9, 'All PDFs', 'PDFs', '/viewAllPdfs', 1),
(10, 'Add Change Request', 'Devices', '/createChangeRequest', 0),
(11, 'Add Device', 'Devices', '/addNewMachine', 1),
(12, 'My Devices', 'Devices', '/viewAllMachines', 1),
(13, 'My PDFs', 'PDFs', '/viewAllPdfsUser', 1),
(14, 'Change Requests', 'Devices', '/viewAllChangeRequests', 1),
(15, 'My Change Requests', 'Devices', '/viewAllChangeRequestsUser', 1),
(16, 'Download PDF', 'PDFs', '/download-pdf', 0),
(17, 'Download Reader', 'Devices', '/downloadReaderRequest', 0),
(18, 'Send Group Mail', 'Groups', '/viewGroupToSendEmail', 0),
(19, 'Change Password', 'Account', '/changePassword', 1),
(20, 'Mail Templates', 'Mail', '/viewAllTemplates', 1),
(25, 'System Configuration', 'Configuration', '/systemAdminDashboard', 1),
(26, 'Master Configuration', 'Configuration', '/masterAdminDashboard', 1);

insert into rolepermission (roleId, permissionId) values
(1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (1, 6), (1, 7), (1, 8), (1, 9), (1, 14), (1, 16), (1, 18), (1, 19), (1, 20), (1, 25),
(2, 10), (2, 11), (2, 12), (2, 13), (2, 15), (2, 16), (2, 17), (2, 19),
(3, 19), (3, 26);

-- Logins: master@pdfmgr.local / Master@123 (master admin), admin@pdfmgr.local / Admin@123 (admin)
insert into `user` (userId, userName, password, firstName, lastName, emailId, status, roleId, machineLimit, viewAllPdfs, allowchangemac, createdBy, createdDate, registrationDate) values
(1, 'master@pdfmgr.local', '$2a$10$6SWd3ZHH5BTTCDjjugz6ye6lTu7Mw6Twx0uPgxiEHGEC1P/CvYA22', 'Master', 'Admin', 'master@pdfmgr.local', 'ACTIVE', 3, 0, 0, 0, 1, now(), now()),
(2, 'admin@pdfmgr.local', '$2a$10$1W57/j0tnN13I402B8UXR.yLLOWoKK/8jx7qURjAbS0dNkmdGhhOO', 'System', 'Admin', 'admin@pdfmgr.local', 'ACTIVE', 1, 0, 1, 0, 1, now(), now());

-- The system configuration row the login page reads; the admin fills it in on first sign-in
insert into adminconfig (adminConfigId, createdDate) values (1, now());

-- Mail templates, MessageFormat texts: {0}, {1}, ... are the values their callers pass
insert into emailtemplate (templateName, templateText) values
('Add User', 'Dear {0} {1},<br><br>An account has been created for you.<br>User name: {2}<br>Password: {3}<br>{4}<br>{5}'),
('User Registration', 'Dear {0} {1},<br><br>Thank you for registering with user name {2}. Your account will be active once the administrator confirms it.'),
('Confirm User', 'Dear {0} {1},<br><br>Your account {2} is now active. {3}<br>{4}'),
('New Password', 'Hello,<br><br>A new password has been set for {0}.<br>Password: {1}'),
('Recover Password', 'Dear {0} {1},<br><br>To choose a new password, open this link: <a href="{2}">{2}</a><br>The link works once.'),
('Payment Reminder', 'Dear {0} {1},<br><br>Your fee of {2} is due on {3}. Today is {4}.'),
('Suspend Account', 'Dear {0} {1},<br><br>Your fee of {3} due on {4} is not paid, invoice {2} is attached to your account. Access is suspended until payment.'),
('Payment Successful', 'Dear {0} {1},<br><br>We received your payment of {2} for {3}, payment {4}. The invoice is attached.');

-- The reader app: one client and one active reader version
insert into client (clientCode, clientSecret, clientkey, isEnable) values ('pdfreader', 'pdfreader-secret', 'pdfreader-key', 1);
insert into readerversion (readerVersionId, status) values ('1.0', 'ACTIVE');
