-- Sample data for the README's start, run on the stand-in database after the schema:
-- two doctors and one active patient, who signs in as pat@example.com with the password patient123.
INSERT INTO W2W_Registration (First_Name, Location, City, Mobile_No, Email_ID, Password, Profession, specialization, IsActive)
VALUES ('Asha Rao', 'Kothrud', 'Pune', '9800000001', 'asha@example.com', 'doctor123', 'Doctor', 'Cardiology', 1),
       ('Ravi Shah', 'Andheri', 'Mumbai', '9800000002', 'ravi@example.com', 'doctor123', 'Doctor', 'Dermatology', 1),
       ('Pat Kumar', 'Baner', 'Pune', '9800000003', 'pat@example.com', 'patient123', 'Teacher', NULL, 1);
