CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Countries (CountryID INTEGER PRIMARY KEY, Name TEXT, FullName TEXT, Culture TEXT);
CREATE TABLE States (StateID INTEGER PRIMARY KEY, CountryID INTEGER, Name TEXT);
CREATE TABLE Cities (CityID INTEGER PRIMARY KEY, StateID INTEGER, Name TEXT);
CREATE TABLE Shippers (ShipperID INTEGER PRIMARY KEY, Name TEXT);
CREATE TABLE PaymentMethods (PaymentMethodID INTEGER PRIMARY KEY, Name TEXT, PaymentGateway TEXT, Type TEXT, FeeFormula TEXT, Description TEXT);
CREATE TABLE StaticContents (Type TEXT PRIMARY KEY, Content TEXT);
INSERT INTO Countries VALUES (1, 'Singapore', 'Republic of Singapore', 'en-SG'), (2, 'Malaysia', 'Malaysia', 'ms-MY'), (4, 'Indonesia', 'Republic of Indonesia', 'id-ID');
INSERT INTO States VALUES (1, 4, 'Banten'), (2, 4, 'Jawa Barat'), (3, 4, 'Jakarta'), (4, 2, 'Selangor'), (5, 1, 'Singapore');
INSERT INTO Cities VALUES (1, 3, 'Jakarta Utara'), (2, 3, 'Jakarta Pusat'), (3, 3, 'Jakarta Selatan'), (4, 2, 'Bandung'), (5, 2, 'Bekasi'), (6, 1, 'Tangerang'), (7, 4, 'Shah Alam'), (8, 5, 'Singapore');
INSERT INTO Shippers VALUES (1, 'JNE'), (2, 'TIKI'), (3, 'Pos Indonesia');
INSERT INTO PaymentMethods VALUES
(1, 'Bank Transfer', 'transfer', 'manual', '', 'Transfer the total to our bank account within 24 hours.'),
(2, 'Credit Card', 'creditcard', 'redirect', 'OrderTotal * 0.05 + 1000', 'You will be taken to the card payment page.'),
(3, 'Cash on Delivery', 'cod', 'manual', '', 'Pay the courier when your order arrives.');
INSERT INTO StaticContents VALUES
('AboutUs', '<h3>Corner Store</h3><p>We deliver food, fashion and books across Jakarta.</p>'),
('PaymentInfo', '<h3>How to Order</h3><ol><li>Add products to the cart.</li><li>Check out and choose a payment method.</li><li>Pay and wait for the courier.</li></ol>'),
('FAQ', '<h3>FAQ</h3><p><b>How long is delivery?</b> One to three days.</p><p><b>Can I pay on delivery?</b> Yes, choose Cash on Delivery.</p>');
PRAGMA user_version = 24;
