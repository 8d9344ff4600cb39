-- W2WConnect: the clinic's database, as far as the app uses it.
-- Doctors and patients are both registrations; an appointment joins a patient (PRegID) to a doctor (DRegID).
-- PFlag: 1 the patient wants it, 0 the patient cancelled. DFlag: 0 pending, 1 confirmed, 2 cancelled by the doctor.
CREATE TABLE W2W_Registration (
    Registration_ID INT IDENTITY(1,1) PRIMARY KEY,
    First_Name VARCHAR(100),
    Location VARCHAR(100),
    City VARCHAR(100),
    Mobile_No VARCHAR(20),
    Email_ID VARCHAR(100),
    Password VARCHAR(100),
    Profession VARCHAR(100),
    specialization VARCHAR(100),
    IsActive INT
);

CREATE TABLE DPAppointmentTable (
    AID INT IDENTITY(1,1) PRIMARY KEY,
    PRegID INT,
    DRegID INT,
    AppointmentDate DATETIME,
    ConsultFor VARCHAR(500),
    PFlag INT,
    DFlag INT
);
